/*
 * Contract for route confirmation. Callers pass the activity, the required route id and optional
 * order, action and extra strings, and receive the outcome through Listener.
 */
package com.didi.carmate.detail.spr.route

import androidx.fragment.app.FragmentActivity

/**
 * 顺路司机确认出发(路线确认): 由路线模块注册实现, 详情页按路线打开确认, 结果通过 Listener 返回.
 */
interface SprRouteService {

    fun showRouteConfirm(activity: FragmentActivity, routeId: String, orderId: String?,
                         actionParams: String?, extra: String?, listener: Listener<SprRouteResult>)

    interface Listener<T> {
        fun onSuccess(data: T?)

        fun onFailure(code: Int, msg: String?, data: T?)
    }
}
