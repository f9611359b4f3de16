/*
 * Routes adapter items to the analysis chart row. An item matches only when it is an McAnaValInfo
 * whose geViewType() returns 1. Matching rows are inflated from mc_ana_val_layout and bound by
 * AnaValViewHolder.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McAnaValInfo;
import com.didi.theonebts.minecraft.car.ui.related.AnaValViewHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class AnaValDelegate implements ItemViewDelegate<McAdapterObject> {
    @Override
    public boolean isForViewType(int position, McAdapterObject item) {
        // Starts as false, so null items and other McAdapterObject types are rejected without ever
        // being cast.
        boolean is = false;
        if (item != null && item instanceof McAnaValInfo) {
            is = ((McAnaValInfo) item).geViewType() == 1;
        }
        return is;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_ana_val_layout;
    }

    @Override
    public McViewHolder<McAdapterObject> createViewHolder(View itemView) {
        return new AnaValViewHolder(itemView);
    }
}
