/*
 * Gives every RecyclerView item a top offset, either the pixel value passed in or, for a negative
 * value, the dimen_5_dip dimension read from resources.
 */
package com.didi.carmate.common.widget.list;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.common.R;
import com.didi.sdk.util.ResourcesHelper;

public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int topOffset = -1;
    private boolean includeFirstItem = false;

    public TopSpaceItemDecoration(int topSpace) {
        topOffset = topSpace;
    }

    public TopSpaceItemDecoration(int topSpace, boolean includeFirstItem) {
        topOffset = topSpace;
        this.includeFirstItem = includeFirstItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With includeFirstItem and a top space of 0, only the item at layout position 0 gets the
        // dimen_5_dip offset, and all other items get 0.
        if (includeFirstItem && parent.getChildLayoutPosition(view) == 0 && topOffset == 0) {
            outRect.top = (int) ResourcesHelper.getDimension(parent.getContext(), R.dimen.dimen_5_dip);
            return;
        }

        // Zero counts as a real offset here; only negative values fall back to the resource
        // dimension.
        if (topOffset >= 0) {
            outRect.top = topOffset;
        } else {
            outRect.top = (int) ResourcesHelper.getDimension(parent.getContext(), R.dimen.dimen_5_dip);
        }
    }
}
