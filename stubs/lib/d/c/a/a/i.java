// Stand-in for ExoPlayer 2's DefaultRenderersFactory: it only lists the track type of each renderer.
package d.c.a.a;

import android.content.Context;

public class i {
    /** Renderers by index: video (2), audio (1), text (3). */
    final int[] types = {2, 1, 3};

    public i(Context context) {
    }

    public i(Context context, Object drmSessionManager) {
    }
}
