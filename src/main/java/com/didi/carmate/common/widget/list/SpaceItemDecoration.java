/*
 * Reserves space pixels above rows through the top offset alone.
 */
package com.didi.carmate.common.widget.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距：除第一项外，每项上方留出 space 像素。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * Stays false with the one-argument constructor.
     */
    private boolean includeFirst;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    /** includeFirst：第一项上方也留出 space */
    public SpaceItemDecoration(int space, boolean includeFirst) {
        this.space = space;
        this.includeFirst = includeFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets space only when includeFirst is set; with space 10 and rows 0, 1 and 2,
        // the tops are 0, 10 and 10 by default.
        if (includeFirst || parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
