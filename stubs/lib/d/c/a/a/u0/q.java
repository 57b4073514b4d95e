// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (the player opens addresses itself).
package d.c.a.a.u0;

import android.content.Context;

public final class q implements k.a_2 {
    public q(Context context, String userAgent) {
    }

    public q(Context context, String userAgent, Object transferListener) {
    }
}
