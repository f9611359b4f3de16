/*
 * Wraps a list card the same way CardDetailItem does and adds one public station status int, set
 * after construction.
 */
package com.didi.theonebts.business.list.item;

import com.didi.theonebts.business.list.model.BtsListCardItem;

/**
 * 站点卡片(cardType 4): 详情卡片加上线路的站点展示状态(stationViewStatus, 5 为已过期).
 */
public class StationCardItem extends CardDetailItem {

    public int stationViewStatus;

    public StationCardItem(BtsListCardItem cardItem) {
        super(cardItem);
    }
}
