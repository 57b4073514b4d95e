// Stand-in for ExoPlayer 2's DefaultRenderersFactory: it only lists the track type of each renderer.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    /** Renderers by index: video, audio, text. */
    final int[] types = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    public DefaultRenderersFactory(Context context) {
    }

    /**
     * The DRM session manager is ignored, unlike in ExoPlayer.
     */
    public DefaultRenderersFactory(Context context, Object drmSessionManager) {
    }
}
