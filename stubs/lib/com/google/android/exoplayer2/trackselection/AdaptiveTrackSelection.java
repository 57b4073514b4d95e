// Stand-in for ExoPlayer 2's AdaptiveTrackSelection and its Factory.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        public Factory() {
        }

        /**
         * Ignores the meter ExoPlayer uses to pick bitrates.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
