/*
 * Binds a safety centre model to one image in a list row. The brand banner's picture is loaded
 * into the image through BtsImageLoader, and a tap on the image dispatches the banner's target
 * link. When there is no banner, the image is cleared and made unclickable instead.
 */
package com.didi.carmate.homepage.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.BtsImageLoader;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeBrandBanner;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeSafetyCenterModel;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.resources.AppResources;

/**
 * 首页安全中心 banner: 图片, 点击打开 banner 的链接.
 */
public class SafeCenterHolder extends SolidViewHolder<BtsHomeSafetyCenterModel, Object> {

    public SafeCenterHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(BtsHomeSafetyCenterModel data, View itemView) {
        final BtsHomeBrandBanner banner = data.brandBanner;
        ImageView image = findView(AppResources.IdRes.bts_home_safe_center_img);
        // Clearing both the drawable and the listener keeps this view from still showing or
        // opening the banner of an earlier bind.
        if (banner == null) {
            image.setImageDrawable(null);
            image.setOnClickListener(null);
            return;
        }
        BtsImageLoader.with(itemView.getContext()).display(banner.bannerImgUrl, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is checked at tap time, and a null or empty link gives the tap no
                // effect.
                if (!TextUtils.isEmpty(banner.bannerTargetUrl)) {
                    Dispatcher.getInstance().dispatch(v.getContext(), banner.bannerTargetUrl);
                }
            }
        });
    }
}
