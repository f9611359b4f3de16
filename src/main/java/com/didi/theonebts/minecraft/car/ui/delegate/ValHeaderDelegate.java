/*
 * Handles McFeedInfo items that are McValFeedInfo with getCardType() equal to -2. They are
 * inflated from mc_car_val_header_view and bound by ValHeaderViewHolder.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McValFeedInfo;
import com.didi.theonebts.minecraft.car.ui.related.ValHeaderViewHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

public class ValHeaderDelegate implements ItemViewDelegate<McFeedInfo> {
    @Override
    public boolean isForViewType(int position, McFeedInfo item) {
        // Ordinary feed cards and null both return false, and the cast only runs after instanceof
        // succeeds.
        return item != null && item instanceof McValFeedInfo && ((McValFeedInfo) item).getCardType() == -2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_car_val_header_view;
    }

    @Override
    public McViewHolder<McFeedInfo> createViewHolder(View itemView) {
        return new ValHeaderViewHolder(itemView);
    }
}
