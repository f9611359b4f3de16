/*
 * Claims McCarRelativeItem entries whose geViewType() returns 5, inflates mc_rel_car_footer_layout
 * for them and hands the view to CarFooterViewHolder. Sibling delegates claim the same item class
 * under 3 and 4, so that number alone decides which of them handles an item.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McCarRelativeItem;
import com.didi.theonebts.minecraft.car.ui.related.CarFooterViewHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class CarFooterDelegate implements ItemViewDelegate<McAdapterObject> {
    @Override
    public boolean isForViewType(int position, McAdapterObject item) {
        // The cast is reached only after instanceof succeeds, so other types return false instead
        // of throwing.
        return item != null && item instanceof McCarRelativeItem && ((McCarRelativeItem) item).geViewType() == 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_rel_car_footer_layout;
    }

    @Override
    public McViewHolder<McAdapterObject> createViewHolder(View itemView) {
        return new CarFooterViewHolder(itemView);
    }
}
