// Stands in for Fresco's BaseControllerListener: events are ignored unless overridden.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<T> {
    /**
     * Only onFinalImageSet exists; Fresco's listener also has onFailure and others.
     */
    public void onFinalImageSet(String id, T imageInfo, Animatable animatable) {
    }
}
