// Stands in for MultiSnapRecyclerView, a RecyclerView that snaps to its items. The RecyclerView
// stand-in always moves straight to an item, so this adds nothing to it.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MultiSnapRecyclerView extends RecyclerView {
    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
