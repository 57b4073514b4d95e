// Stands in for AndroidX RecyclerView. A plain list: it creates and binds one view per item through
// the adapter, without recycling, and lays the views in a row or a column after its layout
// manager's orientation. Items take focus, keys and touches as ordinary child views; the list
// itself takes focus when no item wants it, and always under a carousel. Moving to a position
// scrolls that item into view (centred for a carousel) and tells the layout manager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    /**
     * The item moved to last, or -1.
     */
    private int current = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setHasFixedSize(boolean fixed) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        // The carousel screens act on the list's own keys, so a carousel keeps the focus itself.
        setDescendantFocusability(layoutManager.carousel ? FOCUS_BLOCK_DESCENDANTS : FOCUS_AFTER_DESCENDANTS);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        holders.clear();
        current = -1;
        this.adapter = adapter;
        adapter.recyclerView = this;
        update();
    }

    /**
     * The move is immediate here.
     */
    public void smoothScrollToPosition(int position) {
        moveTo(position);
    }

    public void scrollToPosition(int position) {
        moveTo(position);
    }

    /**
     * The list moves straight to a position, so there are no scroll events for a listener to hear.
     */
    public void addOnScrollListener(OnScrollListener listener) {
    }

    /**
     * Creates views for new positions, drops those past the end and binds every one.
     */
    void update() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeViewAt(holders.size() - 1);
            holders.remove(holders.size() - 1).adapterPosition = -1;
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
                holders.add(holder);
                addView(holder.itemView);
            }
            bind(i);
        }
    }

    void bind(int position) {
        ViewHolder holder = holders.get(position);
        holder.adapterPosition = position;
        adapter.onBindViewHolder(holder, position);
    }

    /**
     * A position outside the items is ignored, as by the real list.
     */
    private void moveTo(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        current = position;
        scrollToCurrent();
        if (layoutManager != null) {
            layoutManager.onMoved(position);
        }
    }

    private boolean isRow() {
        return layoutManager == null || layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Centres the current item for a carousel; otherwise scrolls just enough to show it.
     */
    private void scrollToCurrent() {
        if (current < 0 || current >= getChildCount()) {
            return;
        }
        View child = getChildAt(current);
        boolean row = isRow();
        int size = row ? getWidth() : getHeight();
        int start = row ? child.getLeft() : child.getTop();
        int length = row ? child.getWidth() : child.getHeight();
        int scroll = row ? getScrollX() : getScrollY();
        if (layoutManager != null && layoutManager.carousel) {
            scroll = start + (length - size) / 2;
        } else if (start < scroll) {
            scroll = start;
        } else if (start + length > scroll + size) {
            scroll = start + length - size;
        }
        scrollTo(row ? scroll : 0, row ? 0 : scroll);
    }

    /**
     * An item that takes focus becomes the current item, as the real list scrolls to it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        moveTo(indexOfChild(child));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean row = isRow();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, row ? unspecified : widthSpec, 0, row ? heightSpec : unspecified, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int h = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            width = row ? width + w : Math.max(width, w);
            height = row ? Math.max(height, h) : height + h;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean row = isRow();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int left = x + params.leftMargin;
            int top = y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (row) {
                x = child.getRight() + params.rightMargin;
            } else {
                y = child.getBottom() + params.bottomMargin;
            }
        }
        scrollToCurrent();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.update();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.bind(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int adapterPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * -1 until bound.
         */
        public final int getAdapterPosition() {
            return adapterPosition;
        }
    }

    /**
     * Lays the items in a row (orientation 0) or a column; a carousel keeps the current item in
     * the middle.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        final int orientation;
        final boolean carousel;

        protected LayoutManager(int orientation, boolean carousel) {
            this.orientation = orientation;
            this.carousel = carousel;
        }

        /**
         * Told each time the list moves to a position.
         */
        protected void onMoved(int position) {
        }
    }

    public abstract static class OnScrollListener {
    }
}
