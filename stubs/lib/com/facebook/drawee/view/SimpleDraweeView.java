// Stands in for Fresco's SimpleDraweeView: an ImageView that shows what its controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image is shown during this call, unlike Fresco, which loads it later.
     */
    public void setController(AbstractDraweeControllerBuilder controller) {
        controller.show(this);
    }
}
