/*
 * Binds an operations banner. It loads the banner image, opens bannerTargetUrl through the
 * Dispatcher on click, and tells the listener about both the show and the click, passing the bound
 * model.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListOpBannerModel;

/**
 * 列表里的运营banner：点击打开 banner 的链接
 */
public class BannerVHolder extends SolidViewHolder<BtsListOpBannerModel, BannerVHolder.Listener> {

    public BannerVHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final BtsListOpBannerModel data, View itemView) {
        // Loading starts on each bind, so a recycled holder requests the new item's image into the
        // same ImageView.
        ImageLoader2.with(itemView.getContext()).load(data.bannerImgUrl, (ImageView) findView(R.id.bts_list_a_banner_img));
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Dispatcher.getInstance().dispatch(v.getContext(), data.bannerTargetUrl);
                if (getListener() != null) {
                    getListener().onBannerClicked(data);
                }
            }
        });
        // This fires on every bind, so scrolling a banner out and back reports it as shown again.
        if (getListener() != null) {
            getListener().onBannerShown(data);
        }
    }

    public interface Listener {
        void onBannerShown(BtsListOpBannerModel model);

        void onBannerClicked(BtsListOpBannerModel model);
    }
}
