// Stand-in for ExoPlayer 2's TrackSelectionArray.
package d.c.a.a.t0;

public final class g_2 {
}
