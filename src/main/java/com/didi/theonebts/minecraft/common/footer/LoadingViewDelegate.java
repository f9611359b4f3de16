/*
 * Chooses the loading-row layout for any item implementing LoadingType, regardless of position,
 * and builds a plain holder for it. LoadMoreAdapter registers it second, giving it view type 1.
 */
package com.didi.theonebts.minecraft.common.footer;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class LoadingViewDelegate implements ItemViewDelegate {
    @Override
    public boolean isForViewType(int position, Object item) {
        return item instanceof LoadingType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_loading_more_view;
    }

    @Override
    public McViewHolder createViewHolder(View itemView) {
        return new LoadingViewHolder(itemView);
    }
}
