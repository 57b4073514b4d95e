// Stand-in for ExoPlayer 2's AnalyticsListener, whose methods do nothing by default; the player
// reports no analytics events.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface AnalyticsListener {
    default void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}

    /**
     * Carries no fields, unlike ExoPlayer's EventTime, which holds the event's time and timeline.
     */
    final class EventTime {
    }
}
