/*
 * Two senders keyed by a route id: requestSimpleList sends SprListDrvCancelRouteRequest and
 * requestPreCancel sends SprListDrvPreCancelRequest, both through Logger.netService(), with each
 * answer going to the caller's callback.
 */
package com.didi.carmate.list.spr.helper

import com.didi.carmate.list.common.model.BtsListSimpleModel
import com.didi.carmate.list.spr.model.SprListDrvPreCancelModel
import com.didi.carmate.list.spr.request.SprListDrvCancelRouteRequest
import com.didi.carmate.list.spr.request.SprListDrvPreCancelRequest
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.INetCallback

/**
 * 车主等待页取消路线的请求：先取确认文案，确认后取消
 */
class SprListDrvRepo {

    fun requestSimpleList(routeId: String, callback: INetCallback<BtsListSimpleModel>) {
        Logger.netService().send(SprListDrvCancelRouteRequest(routeId), callback)
    }

    fun requestPreCancel(routeId: String, callback: INetCallback<SprListDrvPreCancelModel>) {
        Logger.netService().send(SprListDrvPreCancelRequest(routeId), callback)
    }
}
