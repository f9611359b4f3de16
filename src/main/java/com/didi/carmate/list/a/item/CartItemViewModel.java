/*
 * An order card row used in the driver list and the cart. Because the constructor aliases the two
 * order fields, marking the order viewed through one shows through the other. refresh copies the
 * viewed state recorded for routeId onto the order; getType returns 4.
 */
package com.didi.carmate.list.a.item;

import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.a.model.BtsListADrvItemInfo;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.util.BtsListRecordUtil;

/**
 * 车主列表/购物车里的一张订单卡片；info 与 itemInfo 是同一条订单
 */
public class CartItemViewModel implements ListItemModel {
    public BtsListADrvItemInfo info;
    public BtsListADrvItemInfo itemInfo;
    public String listTag;
    public String routeId;
    public String source;
    public String pageSource;
    public String traceId;
    public BtsUserAliInfo userAliInfo;
    public boolean isFirst;
    public boolean showDecoration = true;
    public String sType;

    public CartItemViewModel(BtsListADrvItemInfo info) {
        this.info = info;
        this.itemInfo = info;
    }

    public BtsListADrvItemInfo getDrvItem() {
        return info;
    }

    public void markViewed() {
        if (info != null) {
            // Viewed is stored as 1; isViewed tests for exactly 1, and a null order never counts
            // as viewed.
            info.isViewed = 1;
        }
    }

    public boolean isViewed() {
        return info != null && info.isViewed == 1;
    }

    // 列表页里看过的订单，购物车里也显示为看过
    public void refresh() {
        if (info != null && BtsListRecordUtil.getViewedOrderIds(routeId).contains(info.getOrderId())) {
            markViewed();
        }
    }

    @Override
    public int getType() {
        return 4;
    }
}
