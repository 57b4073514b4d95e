// Stand-in for ExoPlayer 2's LoadControl.
package d.c.a.a;

public interface r {
}
