/*
 * Claims McCarRelativeItem entries whose geViewType() returns 4, the value between the header's 3
 * and the footer's 5. Each match gets mc_rel_car_layout, bound by CarRelativeHolder.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McCarRelativeItem;
import com.didi.theonebts.minecraft.car.ui.related.CarRelativeHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class CarItemDelegate implements ItemViewDelegate<McAdapterObject> {
    @Override
    public boolean isForViewType(int position, McAdapterObject item) {
        // The cast only runs after instanceof succeeds, so null and foreign types simply return
        // false.
        return item != null && item instanceof McCarRelativeItem && ((McCarRelativeItem) item).geViewType() == 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_rel_car_layout;
    }

    @Override
    public McViewHolder<McAdapterObject> createViewHolder(View itemView) {
        return new CarRelativeHolder(itemView);
    }
}
