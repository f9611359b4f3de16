/*
 * Wraps one fare-calculation result together with two page flags and answers the page's questions
 * from it. The getters tolerate a null cost by returning null, false or a default.
 */
package com.didi.carmate.spr.publish.drv

import com.didi.carmate.common.spr.widget.SprDrvNoticeTips
import com.didi.carmate.spr.publish.drv.model.SprPubDrvCalCostInfo
import com.didi.carmate.spr.publish.drv.model.SprPubDrvPriceInfo
import com.didi.carmate.spr.publish.drv.model.SprPubDrvRouteInfo

/**
 * 司机发布页的算价数据
 */
object CalCostData {

    /**
     * @param cost 算价结果，尚未返回时为null
     * @param showShimmer 加载中是否显示骨架屏
     * @param multiChecked 是否勾选了两条路线都走
     */
    class Info(val cost: SprPubDrvCalCostInfo?, private val showShimmer: Boolean,
               private val multiChecked: Boolean) {

        /** 有算价结果且（有路线时）至少选中一条路线才能发布 */
        fun isPublishEnabled(): Boolean {
            // A null cost or a null route list disables publishing, while an empty list enables
            // it. For example, routes [A, B] with neither selected gives false.
            val routes = cost?.routeList ?: return false
            return routes.isEmpty() || routes.any { it.isSelected() }
        }

        /**
         * Falls back to kRefreshTimeGap while there is no result yet.
         */
        fun getLoopInterval(): Long = cost?.getLoopIntervalMillis() ?: SprPubDrvCalCostInfo.kRefreshTimeGap

        fun isShowShimmer(): Boolean = showShimmer

        /** 两条路线可选时显示切换面板 */
        fun isShowRoutePanel(): Boolean = (cost?.routeList?.size ?: 0) >= 2

        /**
         * Returns a new list, so reordering it leaves cost untouched, but the route objects inside
         * are shared.
         */
        fun getRoutes(): MutableList<SprPubDrvRouteInfo>? = cost?.routeList?.toMutableList()

        /** 两条都走的勾选文案 */
        fun getSelectedRoute(): String? = cost?.switchText

        fun getRouteTips(): Boolean = multiChecked

        fun getNotices(): List<SprDrvNoticeTips>? = cost?.operationList

        fun getPublishButtonText(): String? = cost?.buttonTxt

        fun getPriceInfo(): SprPubDrvPriceInfo? = cost?.priceInfo

        override fun toString(): String = "Info(cost=$cost, showShimmer=$showShimmer, multi=$multiChecked)"
    }
}
