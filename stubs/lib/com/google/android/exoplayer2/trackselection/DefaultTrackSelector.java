// Stand-in for ExoPlayer 2's DefaultTrackSelector, its Parameters and their builder.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    /**
     * Does nothing; ExoPlayer stores these and reselects tracks.
     */
    public void setParameters(Parameters parameters) {
    }

    public static final class Parameters {
    }

    public static final class ParametersBuilder {
        public Parameters build() {
            return new Parameters();
        }
    }
}
