// Stand-in for ExoPlayer 2's TrackSelector.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
    /** Called by the player once its stream is ready, with each renderer's type and track names. */
    public abstract TrackSelectionArray selectTracks(int[] rendererTypes, String[][] trackNames);
}
