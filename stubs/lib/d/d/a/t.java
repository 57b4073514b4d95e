// Stands in for Picasso under its shortened name and hands on to the real Picasso 2.5.2.
package d.d.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** with(context) */
    public static t p(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(path) */
    public x k(String path) {
        return new x(picasso.load(path));
    }

    /** load(resourceId) */
    public x i(int resourceId) {
        return new x(picasso.load(resourceId));
    }
}
