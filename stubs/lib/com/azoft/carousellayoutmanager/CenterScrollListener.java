// Stands in for the carousel library's centre scroll listener, which snaps a scrolled list to the
// nearest item. The RecyclerView stand-in always moves straight to an item, so there is nothing
// for it to do.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
}
