/*
 * A list row pairing route-guide data with the trace service used for it; the constructor sets
 * both fields, and getType returns 8.
 */
package com.didi.carmate.list.a.item;

import com.didi.carmate.list.a.model.BtsListADrvRouteGuideInfo;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * 常发路线引导卡
 */
public class BtsListADrvRouteGuideItem implements ListItemModel {
    public BtsListADrvRouteGuideInfo info;
    public TraceService trace;

    public BtsListADrvRouteGuideItem(BtsListADrvRouteGuideInfo info, TraceService trace) {
        this.info = info;
        this.trace = trace;
    }

    @Override
    public int getType() {
        return 8;
    }
}
