// Stand-in for ExoPlayer 2's DecoderCounters.
package d.c.a.a.m0;

public final class d_2 {
}
