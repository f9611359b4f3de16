/*
 * Row holder for one McKbEightType that shows its name and icon, with a mask overlay and white
 * text marking a chosen item. The choice state lives on the item itself, through isShowChoose and
 * setShowChoose. onItemChanged only mirrors that state, while onItemClick flips it, updates the
 * views at once, notifies the KbEightTypeSelectListener and asks the adapter context to refresh
 * that position.
 */
package com.didi.theonebts.minecraft.produce.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;

public class KbEightTypeHolder extends McViewHolder<McKbEightType> {

    private KbEightTypeSelectListener selectListener;

    private TextView nameView;
    private ImageView iconView;
    private ImageView maskView;

    public KbEightTypeHolder(View itemView, KbEightTypeSelectListener selectListener) {
        super(itemView);
        this.selectListener = selectListener;
    }

    @Override
    protected void initViews() {
        nameView = (TextView) getView(R.id.mc_car_info_text);
        iconView = (ImageView) getView(R.id.mc_image_icon);
        maskView = (ImageView) getView(R.id.mc_mask_image);
    }

    @Override
    public void onItemChanged(int position, McKbEightType item) {
        super.onItemChanged(position, item);
        if (item != null) {
            // A null name or icon leaves that view untouched.
            if (nameView != null && item.typeName != null) {
                nameView.setText(item.typeName);
            }

            if (item.icon != null && iconView != null) {
                // The icon is loaded at 50 by 50 with a fade-in and skips Glide's memory cache, so
                // each bind fetches it again from the disk cache or the network.
                Glide.with(iconView.getContext())
                        .load(CacheableGlideUrl.create(item.icon))
                        .skipMemoryCache(true)
                        .override(50, 50)
                        .animate(android.R.anim.fade_in)
                        .into(iconView);
            }

            // Unlike the name and icon steps, this branch uses maskView and nameView without null
            // checks, so both must exist in the layout.
            if (item.isShowChoose()) {
                maskView.setVisibility(View.VISIBLE);
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.mc_white));
            } else {
                maskView.setVisibility(View.GONE);
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.mc_produce_topic));
            }

        }
    }

    @Override
    public void onItemClick(AdapterContext adapterContext, int position, McKbEightType item) {
        super.onItemClick(adapterContext, position, item);

        if (item != null) {
            // Toggle: the item's flag and the views are switched here immediately, before
            // updateItem can trigger any rebind.
            if (item.isShowChoose()) {
                item.setShowChoose(false);
                maskView.setVisibility(View.GONE);
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.mc_produce_topic));
                selectListener.onSelected(item);
            } else {
                item.setShowChoose(true);
                maskView.setVisibility(View.VISIBLE);
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.mc_white));
                // The row position is recorded on the item only when it becomes chosen;
                // un-choosing leaves the old value in place.
                item.position = position;
                selectListener.onDeselected(item);
            }
            // Hands the changed item back so the adapter can refresh that position with the new
            // choice state.
            adapterContext.updateItem(position, item);

        } else {
            LogUtils2.error("produce_rational", "McCommentsCarHolder item == null ");
        }
    }

    /**
     * Receiver for choice toggles; each click on a non-null item calls exactly one of these two
     * methods.
     */
    public interface KbEightTypeSelectListener {
        void onSelected(McKbEightType item);
        void onDeselected(McKbEightType item);
    }
}
