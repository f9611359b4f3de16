/*
 * Holds a row whose layout needs no binding: initViews finds no views, and onItemChanged only runs
 * the base McViewHolder behaviour.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.view.View;

import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class CarFooterViewHolder extends McViewHolder<McAdapterObject> {
    public CarFooterViewHolder(View itemView) {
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
