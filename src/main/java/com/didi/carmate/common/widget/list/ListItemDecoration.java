/*
 * Reserves space pixels before each row, on the left in a horizontal list and on top in a vertical
 * one.
 */
package com.didi.carmate.common.widget.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距：横向列表留在项的左侧，纵向列表留在项的上方；includeEdge 时第一项前也留。
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean horizontal;
    private final boolean includeEdge;

    public ListItemDecoration(int space, boolean horizontal, boolean includeEdge) {
        this.space = space;
        this.horizontal = horizontal;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 8, three vertical rows and includeEdge false, the top offsets are 0, 8 and 8.
        if (parent.getChildAdapterPosition(view) == 0 && !includeEdge) {
            return;
        }
        if (horizontal) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
