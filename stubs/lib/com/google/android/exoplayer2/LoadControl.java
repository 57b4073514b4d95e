// Stand-in for ExoPlayer 2's LoadControl.
package com.google.android.exoplayer2;

/**
 * Declares none of ExoPlayer's buffering callbacks.
 */
public interface LoadControl {
}
