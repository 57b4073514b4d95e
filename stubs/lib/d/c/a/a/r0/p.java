// Stand-in for ExoPlayer 2's ExtractorMediaSource (d_2 is its Factory): it only carries the address
// that the player opens.
package d.c.a.a.r0;

import android.net.Uri;
import android.os.Handler;

import d.c.a.a.o0.j;
import d.c.a.a.u0.k;

public final class p implements r {
    public final Uri uri;

    public p(Uri uri, k.a_2 dataSourceFactory, j extractorsFactory, Handler eventHandler, s eventListener) {
        this.uri = uri;
    }

    public static final class d_2 {
        public d_2(k.a_2 dataSourceFactory) {
        }

        public p a(Uri uri) {
            return new p(uri, null, null, null, null);
        }
    }
}
