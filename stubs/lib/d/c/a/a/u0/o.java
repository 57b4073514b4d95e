// Stand-in for ExoPlayer 2's DefaultBandwidthMeter.
package d.c.a.a.u0;

public final class o implements f_2 {
}
