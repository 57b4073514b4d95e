// Stands in for Picasso's Transformation under its shortened name; x hands it on to the real
// Picasso 2.5.2.
package d.d.a;

import android.graphics.Bitmap;

public interface c0 {
    /** key() */
    String a();

    /** transform(source): must recycle the source when it returns another bitmap. */
    Bitmap b(Bitmap source);
}
