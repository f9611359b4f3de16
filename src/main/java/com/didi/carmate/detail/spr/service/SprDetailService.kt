/*
 * Contract for opening a trip detail from a route. open takes the activity, the route id, an
 * optional order id, an open-by-way string and extra, and reports back through SprDetailCallback.
 */
package com.didi.carmate.detail.spr.service

import androidx.fragment.app.FragmentActivity

/**
 * 打开超级顺路行程详情：详情模块注册实现，列表页按路线打开详情，结果通过回调返回
 */
interface SprDetailService {

    fun open(activity: FragmentActivity, routeId: String, orderId: String?, openByWay: String,
             extra: String?, callback: SprDetailCallback<SprDetailModel>)

    interface SprDetailCallback<T> {
        fun onResult(item: T)

        fun onError(errNo: Int, errMsg: String, item: T)
    }

    /** 打开详情的结果 */
    open class SprDetailModel {
        var scheme: String? = null
    }
}
