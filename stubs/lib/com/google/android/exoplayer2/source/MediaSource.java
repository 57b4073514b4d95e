// Stand-in for ExoPlayer 2's MediaSource.
package com.google.android.exoplayer2.source;

public interface MediaSource {
    final class MediaPeriodId {
    }
}
