// Stand-in for ExoPlayer 2's PlayerView. Nothing is drawn; the controller counts as shown while
// the controller is in use, and the visibility listener hears each setUseController.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private PlayerControlView.VisibilityListener controllerVisibilityListener;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; ExoPlayer's PlayerView attaches the player's video and controls.
     */
    public void setPlayer(Player player) {
    }

    public void setUseController(boolean useController) {
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onVisibilityChange(useController ? VISIBLE : GONE);
        }
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controllerVisibilityListener = listener;
    }
}
