// Stands in for the carousel library's centre scroll listener, which snaps a dragged or flung list
// to the item nearest the middle. The screens move the carousel by position only (their keys), and
// the stand-in carousel reports a centre only then, so there is nothing for it to do.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
}
