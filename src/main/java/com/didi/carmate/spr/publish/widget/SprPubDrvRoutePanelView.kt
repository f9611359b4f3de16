/*
 * Lets a driver choose between two routes and toggle multi-route mode. bindRoutes fills both item
 * views from the first two routes. It also installs click listeners that report a route id with
 * the opposite of that item's current selected state, and it rewires the multi-route check box.
 * Every user action is also sent to TraceReporter. Selected states change only when bindRoutes
 * runs again; the host receives events through the callback given to setSwitchRouteCallback.
 */
package com.didi.carmate.spr.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.widget.BtsScaleCheckBox
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.publish.R
import com.didi.carmate.spr.publish.drv.trace.RouteTracker
import com.didi.carmate.spr.publish.drv.trace.TraceReporter
import com.didi.carmate.spr.publish.drv.model.SprPubDrvRouteInfo

class SprPubDrvRoutePanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Host-side receiver of panel events. Each call is made before the matching trace report.
     */
    interface SwitchRouteCallback {
        fun onRouteSelected(routeId: String, isSelected: Boolean)
        fun onMultiRouteChecked(isChecked: Boolean)
    }

    private val routeView1: SprPubDrvRouteItemView
    private val routeView2: SprPubDrvRouteItemView
    private val multiCheckBox: BtsScaleCheckBox
    /**
     * Optional. When it is unset, taps and check changes are still traced but reach no host.
     */
    private var switchRouteCallback: SwitchRouteCallback? = null
    private var routeTracker: RouteTracker? = null

    init {
        View.inflate(context, R.layout.spr_pub_drv_select_route_view, this)
        routeView1 = findViewById(R.id.spr_pub_route_1)
        routeView2 = findViewById(R.id.spr_pub_route_2)
        multiCheckBox = findViewById(R.id.spr_pub_route_multi_cb)
    }

    fun setSwitchRouteCallback(callback: SwitchRouteCallback) {
        this.switchRouteCallback = callback
    }

    /**
     * Only elements 0 and 1 are used, and any further routes are ignored. Each route's
     * isSelected() sets the initial highlight of its item.
     */
    fun bindRoutes(routes: MutableList<SprPubDrvRouteInfo>?, multiLabel: String?, isMultiChecked: Boolean) {
        // two routes are needed to fill both items
        if (routes == null || routes.size < 2) {
            // On this early return, the texts, selection and listeners from the previous binding
            // stay in place.
            return
        }
        routes.let {
            val routeInfo1 = it[0]
            routeView1.bindRouteItem(routeInfo1.routeInfo)
            routeView1.isSelected = routeInfo1.isSelected()
            routeView1.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    // A route without a navi id ignores the tap entirely, including the trace.
                    // Otherwise, tapping an item that is currently selected reports (id, false),
                    // and tapping an unselected one reports (id, true).
                    routeInfo1.naviRouteId?.let { id ->
                        switchRouteCallback?.onRouteSelected(id, !routeView1.isSelected)
                        TraceReporter.traceRouteSwitch(routeInfo1.routeInfo?.label, 2, routeTracker?.traceInfo())
                    }
                }
            })

            val routeInfo2 = it[1]
            routeView2.bindRouteItem(routeInfo2.routeInfo)
            routeView2.isSelected = routeInfo2.isSelected()
            routeView2.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    routeInfo2.naviRouteId?.let { id ->
                        switchRouteCallback?.onRouteSelected(id, !routeView2.isSelected)
                        TraceReporter.traceRouteSwitch(routeInfo2.routeInfo?.label, 2, routeTracker?.traceInfo())
                    }
                }
            })

            multiCheckBox.setText(multiLabel ?: "")
            // The listener is removed before isChecked is set, so restoring the bound state fires
            // neither onMultiRouteChecked nor a trace. It is reattached right after.
            multiCheckBox.setOnCheckedChangeListener(null)
            multiCheckBox.isChecked = isMultiChecked
            multiCheckBox.setOnCheckedChangeListener(object : BtsScaleCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: BtsScaleCheckBox, isChecked: Boolean) {
                    switchRouteCallback?.onMultiRouteChecked(isChecked)
                    var label: String?
                    if (isChecked) {
                        // Joins both labels with "&"; for example, "A" and "B" give "A&B". Kotlin
                        // string concatenation turns a null label into the text "null" here.
                        label = routeInfo1.routeInfo?.label + "&" + routeInfo2.routeInfo?.label
                        TraceReporter.traceRouteSwitch(label, 1, routeTracker?.traceInfo())
                    }else {
                        // Unchecking traces only the first route's label, with the same type 2
                        // that single-route taps use.
                        label = routeInfo1.routeInfo?.label
                        TraceReporter.traceRouteSwitch(label, 2, routeTracker?.traceInfo())
                    }

                }
            })

        }

    }
}
