// Stands in for Fresco's AbstractDraweeControllerBuilder under its shortened name. Here the built
// controller is the builder itself: set on a SimpleDraweeView it shows the image of its address,
// "res:/<drawable id>", and hands the listener an Animatable of it.
package d.b.f.d;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import d.b.i.i.f_2;

public abstract class b_2 {
    protected Uri uri;
    private boolean autoPlay;
    private c_2<? super f_2> listener;

    /**
     * setAutoPlayAnimations(autoPlay)
     */
    public void x(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * setControllerListener(listener)
     */
    public void z(c_2<? super f_2> listener) {
        this.listener = listener;
    }

    /**
     * A drawable that is not animated itself gets an Animatable that only keeps a running flag.
     */
    public void show(ImageView view) {
        Drawable drawable = view.getResources().getDrawable(Integer.parseInt(uri.getLastPathSegment()), null);
        view.setImageDrawable(drawable);
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : new Animatable() {
            private boolean running;

            @Override
            public void start() {
                running = true;
            }

            @Override
            public void stop() {
                running = false;
            }

            @Override
            public boolean isRunning() {
                return running;
            }
        };
        if (autoPlay) {
            animatable.start();
        }
        if (listener != null) {
            listener.c(uri.toString(), new f_2() {
            }, animatable);
        }
    }
}
