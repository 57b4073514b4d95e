// Stand-in for ExoPlayer 2's Timeline.
package d.c.a.a;

public abstract class j0 {
}
