// Stands in for Fresco's entry point, whose image pipeline needs Android's native libraries.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    /**
     * The stand-in needs no set-up.
     */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
