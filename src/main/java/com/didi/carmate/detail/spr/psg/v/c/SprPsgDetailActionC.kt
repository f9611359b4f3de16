/*
 * Handles user actions on a passenger detail page. Navigation actions open a choice dialog built
 * from the stored model's navi data and report a trace event at each dialog step. The
 * arrive-station action sends a network request, and sends it again with the returned confirm
 * parameters whenever the response carries an alert. Every other action goes to the base executor.
 * The trace helpers read order id and status from getStore() and turn travel modes and map apps
 * into short codes before reporting.
 */
package com.didi.carmate.detail.spr.psg.v.c

import android.content.DialogInterface
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.navi.NaviChoiceDialog
import com.didi.carmate.common.navi.NaviPoi
import com.didi.carmate.common.navi.NaviSelectDialog
import com.didi.carmate.common.navi.NaviType
import com.didi.carmate.common.navi.model.BtsNaviTypeModel
import com.didi.carmate.common.trace.TraceCommonParams
import com.didi.carmate.detail.cm.BtsActionExecutor
import com.didi.carmate.detail.net.DetailNetCallback
import com.didi.carmate.detail.spr.psg.vm.DetailVm
import com.didi.carmate.detail.spr.psg.m.SprPsgDetailRequest
import com.didi.carmate.detail.spr.psg.m.store.DetailState
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.framework.utils.LogBuilder
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.ui.WidgetUi

class SprPsgDetailActionC(context: BtsBaseOpActivity)
    : BtsActionExecutor<SprPsgDetailModel, DetailState, DetailVm>(context, 0) {

    //发起到站请求，遇到确认弹窗时带上确认参数重新请求
    private fun makeKefuRequest(orderId: String, confirmParams: String?) {
        // On a response the callback lets the parent handle it first, then calls updateState(1).
        val net = object : DetailNetCallback<BtsBaseAlertInfoObject?>(activity) {
            override fun onResponse(type: Int, msg: String?, data: BtsBaseAlertInfoObject) {
                super.onResponse(type, msg, data)
                updateState(1)
            }
        }
        net.type = 1
        net.resultListener = object : DetailNetCallback.ResultListener<BtsBaseAlertInfoObject?>() {
            override fun onSuccess(data: BtsBaseAlertInfoObject) {
                super.onSuccess(data)
                updateState(1)
            }

            // Each alert starts a new request that carries alert.confirmParams, so a run of alerts
            // gives a run of requests for the same order.
            override fun onAlert(alert: BtsAlertInfo) {
                super.onAlert(alert)
                makeKefuRequest(orderId, alert.confirmParams)
            }
        }
        Logger.net().send(SprPsgDetailRequest(orderId, confirmParams), net)
    }

    /**
     * If the action is non-null and not enabled, this returns false at once, so neither the
     * branches below nor super.shouldSkipAction run.
     */
    override fun shouldSkipAction(action: BtsUserAction?): Boolean {
        if (action != null) {
            if (!action.enable) {
                return false
            }
        }
        // A null action gives a null type, which falls to the else branch and then to super.
        val type = action?.type
        when (type) {
            "go_station", "navigate_here" -> {
                // Returning true with no store means the action counts as handled even though
                // nothing is shown.
                val state = getStore() ?: return true
                val detail = state.model
                // If the model, its navi, the POI or the type list is missing, the action is
                // consumed without opening a dialog.
                if (detail == null || detail.navi == null || detail.navi!!.naviPoi == null || detail.navi!!.naviTypes == null) {
                    return true
                }
                // The array is copied into a List once, so the dialog and every trace call in this
                // branch share the same candidate set.
                val naviTypes: List<NaviType> = detail.navi!!.naviTypes!!.toList()
                val naviPoi: NaviPoi = detail.navi!!.naviPoi!!
                val dialog = NaviChoiceDialog(activity, naviTypes, naviPoi)
                dialog.setOnShowListener(DialogInterface.OnShowListener { traceNaviChoiceSwitch(naviTypes) })
                dialog.setOnCancelListener(object : WidgetUi.EventListener {
                    override fun event(): Boolean {
                        // "5" and "4" are not walk, bike or car, so travelModeCode reports them
                        // unchanged as click codes.
                        traceNaviChoiceClick("5", naviTypes)
                        return false
                    }
                })
                dialog.setOnNaviChoiceClick { traceNaviChoiceClick(it.code, naviTypes) }
                dialog.setOnNaviChoiceCancel { traceNaviChoiceClick("4", naviTypes) }
                // This local is captured by the listeners below and set only by the work-switch
                // listener. Work-click events therefore report the app list most recently shown.
                // Before any switch it is null, and the candidate field becomes an empty string.
                var currentMaps: List<String>? = null
                dialog.setCallback(object : NaviSelectDialog.Callback {
                    override fun onNaviTypeSelected(model: BtsNaviTypeModel?, index: Int): Boolean {
                        // The selected model's title goes through naviAppCode, so a known map name
                        // is reported as its numeric code and any other title is reported as is.
                        traceNaviWorkClick(model?.title, currentMaps)
                        return false
                    }

                    override fun onNaviTypeCancel(model: BtsNaviTypeModel?): Boolean {
                        return false
                    }

                    override fun onNaviTypeLongClick(model: BtsNaviTypeModel?, index: Int): Boolean {
                        return false
                    }

                    override fun onNaviChoiceCancel(index: Int) {
                        traceNaviWorkClick("4", currentMaps)
                    }

                    override fun onDismiss() {}
                })
                dialog.setOnNaviWorkSwitch { naviApps: List<String> ->
                    currentMaps = naviApps
                    traceNaviWorkSwitch(naviApps)
                }
                // This cancel listener reports cancellation on both the choice trace and the work
                // trace, each with "5".
                dialog.setOnCancelListener(object : WidgetUi.EventListener {
                    override fun event(): Boolean {
                        traceNaviChoiceClick("5", naviTypes)
                        traceNaviWorkClick("5", currentMaps)
                        return false
                    }
                })
                dialog.show()
                // Returning true tells the caller that the action was handled here.
                return true
            }
            "arrive_station" -> {
                // Both outcomes return true, so the base executor never handles arrive_station. A
                // null id only writes a log line.
                val orderId = getStore().orderId
                return if (orderId == null) {
                    Logger.log().write("order id is null!")
                    true
                } else {
                    makeKefuRequest(orderId, null)
                    true
                }
            }
            else -> {
            }
        }
        return super.shouldSkipAction(action)
    }

    /**
     * 导航弹层用户点击
     */
    private fun traceNaviChoiceClick(click: String?, naviTypes: List<NaviType>) {
        // The candidate list and the clicked item are both converted to codes so they can be
        // compared in the same event.
        Logger.trace().newEvent("beat_p_s_navi_choice_ck")
                .addParams(TraceCommonParams.create(activity))
                .add("order_id", getStore().orderId)
                .add("order_status", orderStatus())
                .add("trip_choose", joinNaviTypeCodes(naviTypes)) //候选集
                .add("trip_click", travelModeCode(click)) //点选项
                .report()
    }

    /**
     * Null codes are skipped, and the first flag puts commas only between entries that were
     * actually added. For example, codes ["walk", null, "car"] give "1,3".
     */
    private fun joinNaviTypeCodes(naviTypes: List<NaviType>): String {
        val naviTypeCodes = LogBuilder.create()
        var first = true
        for (i in naviTypes.indices) {
            val code = naviTypes[i].code
            if (code != null) {
                if (!first) {
                    naviTypeCodes.append(",")
                }
                naviTypeCodes.append(travelModeCode(code))
                first = false
            }
        }
        return naviTypeCodes.toString()
    }

    /**
     * 导航弹层出现
     */
    private fun traceNaviChoiceSwitch(naviTypes: List<NaviType>) {
        // Sent from the dialog's show listener, so it fires each time the dialog appears.
        Logger.trace().newEvent("beat_p_s_navi_choice_sw")
                .addParams(TraceCommonParams.create(activity))
                .add("order_id", getStore().orderId)
                .add("order_status", orderStatus())
                .add("trip_choose", joinNaviTypeCodes(naviTypes)) //候选集
                .report()
    }

    /**
     * 如何切换可跳转地图列表
     */
    private fun traceNaviWorkSwitch(naviWorks: List<String>?) {
        Logger.trace().newEvent("beat_p_s_navi_work_sw")
                .addParams(TraceCommonParams.create(activity))
                .add("order_id", getStore().orderId)
                .add("order_status", orderStatus())
                .add("navi_choose", joinNaviAppCodes(naviWorks)) //候选集
                .report()
    }

    /**
     * 如何导航页面点击
     */
    private fun traceNaviWorkClick(click: String?, naviWorks: List<String>?) {
        Logger.trace().newEvent("beat_p_s_navi_work_ck")
                .addParams(TraceCommonParams.create(activity))
                .add("order_id", getStore().orderId)
                .add("order_status", orderStatus())
                .add("navi_choose", joinNaviAppCodes(naviWorks))
                .add("navi_click", naviAppCode(click)) //点选项
                .report()
    }

    /**
     * The separator depends on the index rather than on what was appended, so ["com.tencent.map",
     * "x"] gives "3,x". A null or empty list gives "".
     */
    private fun joinNaviAppCodes(naviWorks: List<String>?): String {
        val codes = LogBuilder.create()
        if (naviWorks != null) {
            for (i in naviWorks.indices) {
                codes.append(naviAppCode(naviWorks[i]))
                if (i != naviWorks.size - 1) {
                    codes.append(",")
                }
            }
        }
        return codes.toString()
    }

    /**
     * Values other than walk, bike and car, including null, are returned unchanged. For example,
     * "car" gives "3" and "5" stays "5".
     */
    private fun travelModeCode(travelMode: String?): String? {
        var mode: String? = travelMode
        when (travelMode) {
            "walk" -> mode = "1"
            "bike" -> mode = "2"
            "car" -> mode = "3"
        }
        return mode
    }

    /**
     * A package name and its display name map to the same code, so the result does not depend on
     * which of the two the caller passes.
     */
    private fun naviAppCode(naviApp: String?): String? {
        var code: String? = naviApp
        when (naviApp) {
            "com.baidu.BaiduMap", "百度地图" -> code = "1"
            "com.autonavi.minimap", "高德地图" -> code = "2"
            "com.tencent.map", "腾讯地图" -> code = "3"
        }
        return code
    }

    /**
     * 订单状态：257 对应 1，21 对应 2，23 对应 3，其余为 -1
     */
    private fun orderStatus(): Int {
        var status = -1
        when (getStore().status) {
            21 -> status = 2
            257 -> status = 1
            23 -> status = 3
        }
        return status
    }

    /**
     * Tells the base executor which VM class this executor works with.
     */
    override fun getVmClass2(): Class<DetailVm> {
        return DetailVm::class.java
    }

    /**
     * A fixed tag that the base class can use to identify this executor.
     */
    override fun getTag2(): String {
        return "SprPsgDetailActionC"
    }


}
