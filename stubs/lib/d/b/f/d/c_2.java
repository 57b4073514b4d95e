// Stands in for Fresco's BaseControllerListener under its shortened name: events are ignored
// unless overridden.
package d.b.f.d;

import android.graphics.drawable.Animatable;

public class c_2<T> {
    /**
     * onFinalImageSet(id, imageInfo, animatable)
     */
    public void c(String id, T imageInfo, Animatable animatable) {
    }
}
