package com.didi.carmate.homepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.common.widget.shimmer.BtsShimmerLayout;

/**
 * Builds the loading (shimmer) placeholder of a home card: count cells of equal width side by
 * side, each on the given background (a colour or drawable resource), inside a
 * BtsShimmerLayout that sweeps over them.
 */
public class ShimmerConfigurable {

    public BtsShimmerLayout create(Context context, int count, int bgRes) {
        BtsShimmerLayout shimmerLayout = new BtsShimmerLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            View cell = new View(context);
            cell.setBackgroundResource(bgRes);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        shimmerLayout.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return shimmerLayout;
    }
}
