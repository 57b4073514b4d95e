// Stands in for MultiSnapRecyclerView, a RecyclerView that snaps to its items after a fling. The
// app moves it by focus and by position only, so this is the plain AndroidX RecyclerView.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MultiSnapRecyclerView extends RecyclerView {
    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
