/*
 * Item delegate for McGuidersInfo rows that supplies the row layout and builds a GuiderInfoHolder
 * for each inflated view; that holder does all binding and click handling.
 */
package com.didi.theonebts.minecraft.produce.ui.adapter;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.produce.model.McGuidersInfo;
import com.didi.theonebts.minecraft.produce.ui.holder.GuiderInfoHolder;

public class GuiderInfoAdapter implements ItemViewDelegate<McGuidersInfo> {
    @Override
    public int getLayoutId() {
        return R.layout.mc_produce_scene_item_layout;
    }

    @Override
    public McViewHolder<McGuidersInfo> createViewHolder(View itemView) {
        // The delegate has no fields, so a single instance can create holders for any number of
        // rows; each holder does its own view lookups.
        return new GuiderInfoHolder(itemView);
    }

    @Override
    public boolean isForViewType(int position, McGuidersInfo mcKbProduceGuide) {
        return false;
    }
}
