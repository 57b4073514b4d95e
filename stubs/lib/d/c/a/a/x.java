// Stand-in for ExoPlayer 2's PlaybackParameters.
package d.c.a.a;

public final class x {
}
