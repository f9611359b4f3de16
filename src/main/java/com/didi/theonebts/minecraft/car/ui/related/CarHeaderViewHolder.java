/*
 * Wraps a static row: no child views are looked up, and binding an item does nothing beyond the
 * base McViewHolder call.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.view.View;

import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class CarHeaderViewHolder extends McViewHolder<McAdapterObject> {
    public CarHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onItemChanged(int position, McAdapterObject item) {
        super.onItemChanged(position, item);
    }
}
