// Stand-in for ExoPlayer 2's DefaultLoadControl.
package com.google.android.exoplayer2;

/**
 * Holds no buffer sizes, unlike ExoPlayer's DefaultLoadControl.
 */
public class DefaultLoadControl implements LoadControl {
}
