// Stand-in for ExoPlayer 2's VideoListener, whose methods do nothing by default; the player
// reports no video sizes, since it decodes nothing.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}
}
