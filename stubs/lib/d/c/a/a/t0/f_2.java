// Stand-in for ExoPlayer 2's TrackSelection; a_2 is its Factory.
package d.c.a.a.t0;

public interface f_2 {
    interface a_2 {
    }
}
