/*
 * Accepts every McImg in the gallery list except NoMoreType entries. Each accepted item gets the
 * single-picture layout, bound by GalleryViewHolder.
 */
package com.didi.theonebts.minecraft.car.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.car.ui.related.GalleryViewHolder;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.footer.NoMoreType;

public class GalleryDelegate implements ItemViewDelegate<McImg> {
    @Override
    public boolean isForViewType(int position, McImg item) {
        // A null item also matches here, because instanceof is false for null and the result is
        // negated.
        return !(item instanceof NoMoreType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_car_gallery_signal_item_layout;
    }

    @Override
    public McViewHolder<McImg> createViewHolder(View itemView) {
        return new GalleryViewHolder(itemView);
    }
}
