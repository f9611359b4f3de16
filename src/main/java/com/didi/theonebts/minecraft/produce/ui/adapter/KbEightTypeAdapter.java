/*
 * Item delegate for McKbEightType rows that passes one selection listener into every
 * KbEightTypeHolder it creates, so choice toggles from any row reach the same receiver.
 */
package com.didi.theonebts.minecraft.produce.ui.adapter;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.ui.holder.KbEightTypeHolder;

public class KbEightTypeAdapter implements ItemViewDelegate<McKbEightType> {

    /**
     * Handed unchanged to each new holder, which calls it on every click of a non-null item.
     */
    KbEightTypeHolder.KbEightTypeSelectListener selectListener;

    public KbEightTypeAdapter(KbEightTypeHolder.KbEightTypeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_produce_comments_car_item;
    }

    @Override
    public McViewHolder<McKbEightType> createViewHolder(View itemView) {
        return new KbEightTypeHolder(itemView, selectListener);
    }

    @Override
    public boolean isForViewType(int position, McKbEightType mcKbEightType) {
        return false;
    }
}
