/*
 * Routes McDrvRecInfo items whose geViewType() returns 2 to the mc_ana_rec_layout row. That row is
 * bound by DrvRecViewHolder, which draws the three progress circles.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McDrvRecInfo;
import com.didi.theonebts.minecraft.car.ui.related.DrvRecViewHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class DrvRecDelegate implements ItemViewDelegate<McAdapterObject> {
    @Override
    public boolean isForViewType(int position, McAdapterObject item) {
        // Returns false for null or any other class, and the cast waits on the instanceof check.
        return item != null && item instanceof McDrvRecInfo && ((McDrvRecInfo) item).geViewType() == 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_ana_rec_layout;
    }

    @Override
    public McViewHolder<McAdapterObject> createViewHolder(View itemView) {
        return new DrvRecViewHolder(itemView);
    }
}
