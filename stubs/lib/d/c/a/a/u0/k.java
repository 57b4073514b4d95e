// Stand-in for ExoPlayer 2's DataSource; a_2 is its Factory.
package d.c.a.a.u0;

public interface k {
    interface a_2 {
    }
}
