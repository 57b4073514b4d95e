// Stand-in for ExoPlayer 2's BandwidthMeter.
package d.c.a.a.u0;

public interface f_2 {
}
