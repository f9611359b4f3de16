/*
 * Adds tracking to SprDrvDetailFeatC: on every data update, after the normal binding, it reports a
 * display event with the route id, current order id and view style.
 */
package com.didi.carmate.detail.spr.drv.v.c

import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.microsys.Logger

/**
 * 顺路司机行程详情内容的埋点: 行程展示(每次拿到新数据)时上报页面样式与当前订单.
 */
class SprFeatDCTraceImpl(context: DetailContext) : SprDrvDetailFeatC(context) {

    override fun onDataUpdated(newData: SprDrvDetailModel, isFirst: Boolean) {
        super.onDataUpdated(newData, isFirst)
        // super runs first, so the event is only sent after the content has been bound.
        Logger.trace().event("beat_d_spr_detail_sw")
                .add("route_id", getStore2().getDetailId())
                .add("order_id", newData.getCurrOrderId())
                .add("view_style", newData.viewStyle)
                .report()
    }
}
