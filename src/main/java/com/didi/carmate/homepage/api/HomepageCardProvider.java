/*
 * Pairs each holder class with its layout id, one pair for the top card and one for the bottom
 * card.
 */
package com.didi.carmate.homepage.api;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;

/**
 * 首页卡片(标题条, 安全中心 banner)的 ViewHolder, 供其他页面的列表复用.
 */
public interface HomepageCardProvider {

    Class<? extends SolidViewHolder> getTopClass();

    int getTopLayoutId();

    Class<? extends SolidViewHolder> getBottomClass();

    int getBottomLayoutId();
}
