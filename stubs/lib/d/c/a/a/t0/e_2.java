// Stand-in for ExoPlayer 2's MappingTrackSelector; a_2 is its MappedTrackInfo.
package d.c.a.a.t0;

import d.c.a.a.r0.z;

public abstract class e_2 extends h {
    private a_2 mappedTrackInfo;

    /** Null until the player's first stream is ready. */
    public final a_2 g() {
        return mappedTrackInfo;
    }

    @Override
    public g_2 selectTracks(int[] rendererTypes, String[][] trackNames) {
        mappedTrackInfo = new a_2(rendererTypes, trackNames);
        return new g_2();
    }

    public static final class a_2 {
        private final int[] rendererTypes;
        /** Names of each renderer's tracks, by renderer index. */
        public final String[][] trackNames;

        a_2(int[] rendererTypes, String[][] trackNames) {
            this.rendererTypes = rendererTypes;
            this.trackNames = trackNames;
        }

        public int c() {
            return rendererTypes.length;
        }

        public int e(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public z f(int rendererIndex) {
            return new z(trackNames[rendererIndex].length);
        }

        /** 0 when no renderer of this type has tracks, else 3 (playable tracks). */
        public int h(int trackType) {
            for (int index = 0; index < rendererTypes.length; index++) {
                if (rendererTypes[index] == trackType && trackNames[index].length > 0) {
                    return 3;
                }
            }
            return 0;
        }
    }
}
