// Stands in for Fresco's AbstractDraweeControllerBuilder. Here the built controller is the builder
// itself: set on a SimpleDraweeView it shows the image of its address, "res:/<drawable id>", and
// hands the listener an Animatable of it.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.imagepipeline.image.ImageInfo;

public abstract class AbstractDraweeControllerBuilder {
    protected Uri uri;
    private boolean autoPlay;
    private BaseControllerListener<? super ImageInfo> listener;

    public void setAutoPlayAnimations(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setControllerListener(BaseControllerListener<? super ImageInfo> listener) {
        this.listener = listener;
    }

    /**
     * A drawable that is not animated itself gets an Animatable that only keeps a running flag.
     */
    public void show(ImageView view) {
        // Only a res:/ address with a numeric last segment works here; any other makes parseInt
        // throw, where Fresco would fetch the image.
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
            // The listener hears at once on the caller's thread, whereas Fresco calls it after an
            // asynchronous load.
            listener.onFinalImageSet(uri.toString(), new ImageInfo() {
            }, animatable);
        }
    }
}
