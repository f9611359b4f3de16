/*
 * Claims McCarRelativeItem entries whose geViewType() returns 3, inflates mc_rel_car_header_layout
 * for them and binds it with CarHeaderViewHolder. The footer and item delegates accept the same
 * class, so only the number separates them.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McCarRelativeItem;
import com.didi.theonebts.minecraft.car.ui.related.CarHeaderViewHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class CarHeaderDelegate implements ItemViewDelegate<McAdapterObject> {
    @Override
    public boolean isForViewType(int position, McAdapterObject item) {
        // The short-circuit order keeps the cast behind the instanceof check, so any other type
        // returns false.
        return item != null && item instanceof McCarRelativeItem && ((McCarRelativeItem) item).geViewType() == 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_rel_car_header_layout;
    }

    @Override
    public McViewHolder<McAdapterObject> createViewHolder(View itemView) {
        return new CarHeaderViewHolder(itemView);
    }
}
