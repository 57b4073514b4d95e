// Stand-in for ExoPlayer 2's PlayerView. Nothing is drawn; the controller counts as shown while
// the controller is in use, and the visibility listener hears each setUseController.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.c.a.a.a0;

public class PlayerView extends FrameLayout {
    private f_2.c_2 controllerVisibilityListener;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(a0 player) {
    }

    public void setUseController(boolean useController) {
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.a(useController ? VISIBLE : GONE);
        }
    }

    public void setControllerVisibilityListener(f_2.c_2 listener) {
        controllerVisibilityListener = listener;
    }
}
