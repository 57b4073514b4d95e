// Stands in for Picasso's RequestCreator under its shortened name and hands on to the real
// Picasso 2.5.2. c0 and e_2 are adapted here to Picasso's Transformation and Callback.
package d.d.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class x {
    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    /** placeholder(resourceId) */
    public x g(int resourceId) {
        request.placeholder(resourceId);
        return this;
    }

    /** transform(transformation) */
    public x i(final c0 transformation) {
        request.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.b(source);
            }

            @Override
            public String key() {
                return transformation.a();
            }
        });
        return this;
    }

    /** An option that needs no measured view: noFade, so a view not yet laid out still loads. */
    public x b() {
        request.noFade();
        return this;
    }

    /** As b(): noFade, never fit(), which would wait for the view to be measured. */
    public x f() {
        request.noFade();
        return this;
    }

    /** into(view) */
    public void d(ImageView view) {
        request.into(view);
    }

    /** into(view, callback) */
    public void e(ImageView view, final e_2 callback) {
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
                callback.a();
            }

            @Override
            public void onError() {
                callback.b();
            }
        });
    }
}
