/*
 * A cart row for one packed bundle, carrying the route id, page source, trace id and trace service
 * beside it; getType returns 11.
 */
package com.didi.carmate.list.a.item;

import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * 购物车里的一个顺路包
 */
public class CartPackItemViewModel implements ListItemModel {
    public BtsListADrvPackItemInfo info;
    public String routeId;
    public String pageSource;
    public String traceId;
    public TraceService traceService;

    public CartPackItemViewModel(BtsListADrvPackItemInfo info) {
        this.info = info;
    }

    @Override
    public int getType() {
        return 11;
    }
}
