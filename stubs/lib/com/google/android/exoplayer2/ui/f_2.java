// Stand-in for ExoPlayer 2's PlayerControlView; c_2 is its VisibilityListener.
package com.google.android.exoplayer2.ui;

public class f_2 {
    public interface c_2 {
        void a(int visibility);
    }
}
