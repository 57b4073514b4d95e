// Stand-in for ExoPlayer 2's PlayerControlView and its VisibilityListener.
package com.google.android.exoplayer2.ui;

public class PlayerControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
