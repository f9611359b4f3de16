/*
 * Registered through the ServiceProvider annotation as the HomepageCardProvider implementation. It
 * returns fixed pairs: TitleHolder with bts_home_title_view on top, and SafeCenterHolder with
 * bts_home_safe_center_layout at the bottom.
 */
package com.didi.carmate.homepage.api.impl;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.homepage.api.HomepageCardProvider;
import com.didi.carmate.homepage.view.holder.SafeCenterHolder;
import com.didi.carmate.homepage.view.holder.TitleHolder;
import com.didi.carmate.resources.AppResources;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 首页的标题条和安全中心 banner, 供其他页面的列表复用.
 */
@ServiceProvider(HomepageCardProvider.class)
public class HomepageCardProviderImpl implements HomepageCardProvider {

    /**
     * Stateless: every call returns the same constants, so callers may cache them.
     */
    @Override
    public Class<? extends SolidViewHolder> getTopClass() {
        return TitleHolder.class;
    }

    @Override
    public int getTopLayoutId() {
        return AppResources.LayoutIds.bts_home_title_view;
    }

    @Override
    public Class<? extends SolidViewHolder> getBottomClass() {
        return SafeCenterHolder.class;
    }

    @Override
    public int getBottomLayoutId() {
        return AppResources.LayoutIds.bts_home_safe_center_layout;
    }
}
