// Stands in for the carousel library's CarouselLayoutManager. The RecyclerView stand-in keeps the
// current item in the middle; this reports each new centre position to the selection listeners.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    private final ArrayList<OnCenterItemSelectionListener> listeners = new ArrayList<>();
    private int centre = -1;

    /**
     * circle (endless list) is not used: every caller passes false.
     */
    public CarouselLayoutManager(int orientation, boolean circle) {
        super(orientation, true);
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
    protected void onMoved(int position) {
        if (position != centre) {
            centre = position;
            for (OnCenterItemSelectionListener listener : listeners) {
                listener.onCenterItemChanged(position);
            }
        }
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }
}
