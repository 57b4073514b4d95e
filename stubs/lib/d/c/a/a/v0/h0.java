// Stand-in for ExoPlayer 2's Util (G is getUserAgent).
package d.c.a.a.v0;

import android.content.Context;
import android.os.Build;

public final class h0 {
    public static String G(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
