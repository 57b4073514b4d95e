// Stands in for Fresco's PipelineDraweeControllerBuilder.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

public class PipelineDraweeControllerBuilder extends AbstractDraweeControllerBuilder {
    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Here the builder is itself the controller.
     */
    public PipelineDraweeControllerBuilder build() {
        return this;
    }
}
