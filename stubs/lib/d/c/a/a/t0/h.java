// Stand-in for ExoPlayer 2's TrackSelector.
package d.c.a.a.t0;

public abstract class h {
    /** Called by the player once its stream is ready, with each renderer's type and track names. */
    public abstract g_2 selectTracks(int[] rendererTypes, String[][] trackNames);
}
