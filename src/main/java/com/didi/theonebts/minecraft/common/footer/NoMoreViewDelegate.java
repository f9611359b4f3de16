/*
 * Chooses the no-more layout for any item implementing NoMoreType, regardless of position, and
 * builds a plain holder. LoadMoreAdapter registers it first, so it gets view type 0, the fallback
 * type.
 */
package com.didi.theonebts.minecraft.common.footer;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class NoMoreViewDelegate implements ItemViewDelegate {
    @Override
    public boolean isForViewType(int position, Object item) {
        return item instanceof NoMoreType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_no_more_view;
    }

    @Override
    public McViewHolder createViewHolder(View itemView) {
        return new NoMoreViewHolder(itemView);
    }
}
