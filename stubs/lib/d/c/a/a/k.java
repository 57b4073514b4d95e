// Stand-in for ExoPlayer 2's ExoPlayerFactory.
package d.c.a.a;

import android.content.Context;

import d.c.a.a.t0.h;

public final class k {
    public static i0 b(Context context, i renderersFactory, h trackSelector) {
        return new i0(renderersFactory, trackSelector);
    }

    public static i0 g(Context context, h trackSelector, r loadControl) {
        return new i0(new i(context), trackSelector);
    }
}
