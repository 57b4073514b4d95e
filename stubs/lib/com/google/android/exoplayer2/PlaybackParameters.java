// Stand-in for ExoPlayer 2's PlaybackParameters.
package com.google.android.exoplayer2;

/**
 * Carries no speed or pitch, unlike ExoPlayer's PlaybackParameters.
 */
public final class PlaybackParameters {
}
