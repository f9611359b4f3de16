/*
 * Adds analytics reporting to the passenger pre-trip detail feature it extends. After each data
 * update it sends a status event through the activity's TraceViewModel and a "_sw" event. Price
 * emissions and the "im" and "confirm_invite_drv" user actions send a "_ck" click event with areas
 * "3", "1" and "2". A drag tracked across onScrollChanged calls sends a "_sd" event. The three
 * Logger events read order, route and trip fields from store, and the drag needs a status 0 call
 * before a status 1 call.
 */
package com.didi.carmate.detail.spr.pre.psg.v.c

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.analysis.AnalysisCodes
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.trace.TraceCommonParams
import com.didi.carmate.common.r.TraceViewModel
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.base.v.c.hostActivity
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.base.v.c.vm
import com.didi.carmate.detail.spr.pre.psg.a.SprPsgPreDetailHost
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceEventImpl

class SprPsgPreDetailTraceFeatC(context: DetailContext) : SprPsgPreDetailFeatC(context) {

    /**
     * Every price the host's priceLiveData emits, while this feature is an active lifecycle owner,
     * reports a click with area "3".
     */
    override fun onCreate2() {
        super.onCreate2()
        (vm as SprPsgPreDetailHost).priceLiveData.observe(this, Observer<BtsDisplayPrice> { traceClick("3") })
    }

    override fun onDataUpdated(model: SprPsgPreDetailModel, activeForm: Boolean) {
        super.onDataUpdated(model, activeForm)
        // Both reports run after super.onDataUpdated, so they read store once the base class has
        // handled the new model.
        isConfirmStatus()
        traceSwitch()
    }

    /**
     * The TraceViewModel is scoped to the host FragmentActivity, so its eventReporter is shared
     * with whatever else on that activity uses it.
     */
    private fun isConfirmStatus() {
        val traceViewModel = ViewModelProviders.of(activity as FragmentActivity).get(TraceViewModel::class.java)
        traceViewModel.eventReporter.report(TraceEventImpl().apply {
            setFromSource(AnalysisCodes.parse(hostActivity.fromSource))
            setSourceCode(AnalysisCodes.parse(store.sourceInfo.source))
            setOrderId(store.orderId)
            setRouteId(store.routeId)
            setOrderStatus(store.statusCode.toString())
        })
    }

    private fun traceSwitch() {
        Logger.getTrace().event("beat_p_s_trip_befort_detail_sw")
                .addParams(TraceCommonParams.getCommonParams(activity as FragmentActivity))
                .add("order_id", store.orderId)
                .add("route_id", store.routeId)
                .add("way_num", store.detailModel?.tripInfo?.wayScore)
                .add("to_station", store.detailModel?.tripInfo?.toStation)
                .add("off_station", store.detailModel?.tripInfo?.toDest)
                .add("start_time", store.detailModel?.tripInfo?.setupTime)
                .add("card_status", getPageStatusCode())
                .report()
    }

    /**
     * Adds click_area, driver level and driver note to the fields the switch and slide-down events
     * also carry.
     */
    private fun traceClick(area:String) {
        Logger.getTrace().event("beat_p_s_trip_befort_detail_ck")
                .addParams(TraceCommonParams.getCommonParams(activity as FragmentActivity))
                .add("order_id", store.orderId)
                .add("route_id", store.routeId)
                .add("way_num", store.detailModel?.tripInfo?.wayScore)
                .add("to_station", store.detailModel?.tripInfo?.toStation)
                .add("off_station", store.detailModel?.tripInfo?.toDest)
                .add("start_time", store.detailModel?.tripInfo?.setupTime)
                .add("card_status", getPageStatusCode())
                .add("click_area", area)
                .add("driver_level", getDriverLevelText())
                .add("driver_note", store.detailModel?.userInfo?.driverMark?.message)
                .report()
    }

    /**
     * A missing user info, driver level or level number is reported as "0".
     */
    private fun getDriverLevelText() : String {
        return (store.userInfo?.driverLevel?.levelNum ?: 0).toString()
    }

    /**
     * Only pageStatus "1" reports "1"; every other value, null included, reports "2".
     */
    private fun getPageStatusCode() : String {
        return if (store.detailModel?.pageStatus == "1") "1" else "2"
    }

    override fun onUserAction(action: BtsUserAction) {
        super.onUserAction(action)
        // An action with a null type is dropped, and types other than the two below report
        // nothing.
        val type = action.type ?: return
        when (type) {
            "im" -> {
                traceClick("1")
            }
            "confirm_invite_drv" -> {
                traceClick("2")
            }
        }

    }

    /**
     * Stays true from a status 0 call until a status 1 touch call, so later status 0 calls keep
     * the first captured top.
     */
    private var touching = false
    private var touchTop = 0
    override fun onScrollChanged(translationX: Int, translationY: Int, translationZ: Int, status: Int, isTouch: Boolean) {
        super.onScrollChanged(translationX, translationY, translationZ, status, isTouch)
        Logger.getLog().log(tag, "onDynamic = $translationX $translationY $translationZ")

        // A null margin is treated as top 0, both here and at the end of the drag.
        if (status == 0 && !touching) {
            touching = true
            touchTop = pushMapMargin()?.top ?: 0
            Logger.getLog().log(tag, "touch = $touchTop")
        }
        if (status == 1 && isTouch) {
            // Distance is positive only when the current top is smaller than the top captured at
            // the start.
            val distance = touchTop - (pushMapMargin()?.top ?: 0)
            Logger.getLog().log(tag, "non touch = ${pushMapMargin()?.top ?: 0}")
            // Report a slide-down once the view moved more than a tenth of the screen height
            if (distance > 0) {
                // For example, a screen height of 2000, a start top of 800 and an end top of 550
                // give 250 / 2000 = 0.125, which reports. An end top of 650 gives 0.075, which
                // does not.
                val percent = distance.toFloat() / ScreenUtils.getScreenHeight()
                if (percent > 0.1f) {
                    traceSlideDown()
                }
            }
            // A status 1 call with isTouch false leaves touching set, so the next status 0 call
            // does not capture a new start top.
            touching = false
        }
    }

    /**
     * Carries the same fields as the switch event, without the click-only fields.
     */
    private fun traceSlideDown() {
        Logger.getTrace().event("beat_p_s_trip_befort_detail_sd")
                .addParams(TraceCommonParams.getCommonParams(activity as FragmentActivity))
                .add("order_id", store.orderId)
                .add("route_id", store.routeId)
                .add("way_num", store.detailModel?.tripInfo?.wayScore)
                .add("to_station", store.detailModel?.tripInfo?.toStation)
                .add("off_station", store.detailModel?.tripInfo?.toDest)
                .add("start_time", store.detailModel?.tripInfo?.setupTime)
                .add("card_status", getPageStatusCode())
                .report()
    }
}
