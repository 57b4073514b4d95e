// Stands in for the carousel library's CarouselLayoutManager, with the shortened member names the
// code calls. The RecyclerView stand-in keeps the current item in the middle; this reports each
// new centre position to the selection listeners.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    private final ArrayList<f_2> listeners = new ArrayList<>();
    private int centre = -1;

    /**
     * circle (endless list) is not used: every caller passes false.
     */
    public CarouselLayoutManager(int orientation, boolean circle) {
        super(orientation, true);
    }

    /**
     * setPostLayoutListener(listener); see a_2.
     */
    public void o2(a_2 listener) {
    }

    /**
     * addOnItemSelectionListener(listener). The real carousel reports the centre on its next
     * layout, so a listener added after the list moved still hears the current centre.
     */
    public void Q1(f_2 listener) {
        listeners.add(listener);
        if (centre >= 0) {
            listener.a(centre);
        }
    }

    @Override
    protected void onMoved(int position) {
        if (position != centre) {
            centre = position;
            for (f_2 listener : listeners) {
                listener.a(position);
            }
        }
    }

    /**
     * OnCenterItemSelectionListener
     */
    public interface f_2 {
        /**
         * onCenterItemChanged(position)
         */
        void a(int position);
    }
}
