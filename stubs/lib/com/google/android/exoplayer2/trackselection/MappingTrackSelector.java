// Stand-in for ExoPlayer 2's MappingTrackSelector and its MappedTrackInfo.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {
    private MappedTrackInfo mappedTrackInfo;

    /** Null until the player's first stream is ready. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    @Override
    public TrackSelectionArray selectTracks(int[] rendererTypes, String[][] trackNames) {
        mappedTrackInfo = new MappedTrackInfo(rendererTypes, trackNames);
        return new TrackSelectionArray();
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final int[] rendererTypes;
        /** Names of each renderer's tracks, by renderer index. */
        public final String[][] trackNames;

        MappedTrackInfo(int[] rendererTypes, String[][] trackNames) {
            this.rendererTypes = rendererTypes;
            this.trackNames = trackNames;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            // Counts one group per track name; in ExoPlayer one group may hold several tracks.
            return new TrackGroupArray(trackNames[rendererIndex].length);
        }

        /** Whether any renderer of this type has tracks: here those are always playable. */
        public int getTypeSupport(int trackType) {
            // Returns only these two values; ExoPlayer can also report unsupported or
            // over-capability tracks.
            for (int index = 0; index < rendererTypes.length; index++) {
                if (rendererTypes[index] == trackType && trackNames[index].length > 0) {
                    return RENDERER_SUPPORT_PLAYABLE_TRACKS;
                }
            }
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
