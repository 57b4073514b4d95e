// Stands in for AndroidX LinearLayoutManager: the RecyclerView stand-in lays its items in a row or
// a column after this orientation.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * reverse is not used: every caller passes false.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverse) {
        super(orientation, false);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }
}
