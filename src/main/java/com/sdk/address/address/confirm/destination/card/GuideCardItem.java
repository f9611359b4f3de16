/*
 * A mutable pair of a recommended POI and its selected flag; CardListeners rewrites the flag
 * whenever the selection changes.
 */
package com.sdk.address.address.confirm.destination.card;

import com.sdk.poibase.model.RpcPoi;

/**
 * 引导卡片列表里的一个推荐终点
 */
public class GuideCardItem {
    public RpcPoi poi;
    public boolean selected;

    public GuideCardItem(RpcPoi poi, boolean selected) {
        this.poi = poi;
        this.selected = selected;
    }
}
