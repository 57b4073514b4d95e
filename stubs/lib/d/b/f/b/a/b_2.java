// Stands in for Fresco's entry point (Fresco) under its shortened name.
package d.b.f.b.a;

import android.content.Context;

public class b_2 {
    /**
     * initialize(context): the stand-in needs no set-up.
     */
    public static void a(Context context) {
    }

    /**
     * newDraweeControllerBuilder()
     */
    public static d_2 d() {
        return new d_2();
    }
}
