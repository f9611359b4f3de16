/*
 * A list row holding a bundle of packed orders, together with the list tag, source, trace id and
 * trace service it was shown under; getType returns 6.
 */
package com.didi.carmate.list.a.item;

import android.text.TextUtils;

import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.microsys.services.trace.TraceService;

import java.util.List;

/**
 * 顺路推荐卡（打包的订单）
 */
public class BtsListADrvPackCard implements ListItemModel {
    public String listTag;
    public String source;
    public String traceId;
    public List<BtsListADrvPackItemInfo> packItems;
    public TraceService trace;

    /**
     * Compares through TextUtils.equals, so two null ids count as a match.
     */
    public boolean matchTraceId(String traceId) {
        return TextUtils.equals(this.traceId, traceId);
    }

    @Override
    public int getType() {
        return 6;
    }
}
