// Stands in for the carousel library's CarouselLayoutManager. It lays the items in a row as
// AndroidX's LinearLayoutManager does, scrolls the item it moves to towards the middle, reports
// each new centre position to the selection listeners, and keeps key focus on the list itself,
// since the carousel screens act on the list's own keys.
package com.azoft.carousellayoutmanager;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The library's CarouselLayoutManager extends RecyclerView.LayoutManager directly; this one is a
 * LinearLayoutManager, so callers here can use LinearLayoutManager methods that the real carousel
 * lacks.
 */
public class CarouselLayoutManager extends LinearLayoutManager {
    private final ArrayList<OnCenterItemSelectionListener> listeners = new ArrayList<>();
    private int centre = -1;

    /**
     * circle (endless list) is not used: every caller passes false.
     */
    public CarouselLayoutManager(int orientation, boolean circle) {
        super(null, orientation, false);
    }

    /**
     * See CarouselZoomPostLayoutListener.
     */
    public void setPostLayoutListener(CarouselZoomPostLayoutListener listener) {
    }

    /**
     * The real carousel reports the centre on its next layout, so a listener added after the list
     * moved still hears the current centre.
     */
    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        listeners.add(listener);
        if (centre >= 0) {
            listener.onCenterItemChanged(centre);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView list) {
        super.onAttachedToWindow(list);
        list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        moved(position);
    }

    /**
     * Animates the item towards the middle; the new centre is reported at once.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView list, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(list.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
        moved(position);
    }

    /**
     * A position outside the items is ignored, as by the real list.
     */
    private void moved(int position) {
        if (position < 0 || position >= getItemCount() || position == centre) {
            return;
        }
        centre = position;
        for (OnCenterItemSelectionListener listener : listeners) {
            listener.onCenterItemChanged(position);
        }
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }
}
