/*
 * Wires a traffic button and an overview button to three activity-scoped view models. The traffic
 * button toggles TrafficVm, and its selected state is persisted in preferences under
 * bts_drv_pre_show_traffic, which is read back at startup; its visibility follows trafficState.
 * The overview button calls switchOverview, its label follows MultiRouteVm.overview, and its
 * visibility also hides or restores the relocate view and moves the traffic button. Clicks, label
 * changes and buttons appearing each record a tracking event through BtsTraceVm. The observers are
 * nested classes holding their view plus this controller.
 */
package com.didi.carmate.detail.cm.v.c

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.drawablebuilder.DrawableBuilder
import com.didi.carmate.common.utils.drawablebuilder.DrawableBuilderGroup
import com.didi.galrotra.common.widget.BtsLocationView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.m.m.BtsTracer
import com.didi.carmate.detail.base.v.c.BtsSimpleViewC
import com.didi.carmate.detail.base.vm.BtsTraceVm
import com.didi.carmate.detail.cm.MultiRouteVm
import com.didi.carmate.detail.cm.TrafficVm
import com.didi.carmate.microsys.Logger

internal class BtsTrafficFeatC(context: FragmentActivity, container: ViewGroup)
    : BtsSimpleViewC(context, container) {

    /**
     * All four are nullable because findViewById returns null for a missing id, and each use goes
     * through a safe call or let.
     */
    private var trafficBtn: View? = null
    private var overviewBtn: View? = null
    private var overviewText: TextView? = null
    private var relocateView: BtsLocationView? = null

    /**
     * These getters look the view model up on every access and always get the activity-scoped
     * instance.
     */
    private val trafficVm: TrafficVm
        get() = ViewModelProviders.of(activity).get(TrafficVm::class.java)
    private val multiRouteVm: MultiRouteVm
        get() = ViewModelProviders.of(activity).get(MultiRouteVm::class.java)
    private val traceVm: BtsTraceVm
        get() = ViewModelProviders.of(activity).get(BtsTraceVm::class.java)

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        trafficBtn = view.findViewById(R.id.traffic_btn)
        overviewBtn = view.findViewById(R.id.overview_btn)
        overviewText = overviewBtn?.findViewById(R.id.overview_text)
        relocateView = view.findViewById(R.id.relocate_view)

        // 路况按钮
        trafficBtn?.let { btn ->
            btn.visibility = View.GONE
            btn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    // Worked example: trafficData true gives 1, while false or not-yet-set gives
                    // 0; the value recorded is the state before the toggle below.
                    val currentStatus = if (trafficVm.trafficData.value == true) 1 else 0
                    val tracer = BtsTracer().event("beat_d_route_condition_ck")
                            .param("current_status", currentStatus)
                    traceVm.tracer.track(tracer)
                    trafficVm.toggleTraffic()
                }
            })
            // Both observers are registered before the stored preference is written, so that write
            // reaches PreShowTrafficObserver, which selects the button and writes the same value
            // back.
            trafficVm.trafficData.observe(this, PreShowTrafficObserver(btn, this))
            trafficVm.trafficState.observe(this, TrafficVisibilityObserver(btn, this))
            // Defaults to false when nothing is stored; setting the value directly requires the
            // main thread.
            trafficVm.trafficData.value = Logger.preferences().getBoolean(this, "bts_drv_pre_show_traffic", false)
        }

        // 全览按钮
        overviewText?.let {
            // Built once and set as the text's top drawable using each drawable's intrinsic
            // bounds.
            val builder = DrawableBuilderGroup()
            builder.add(DrawableBuilder(R.drawable.bts_detail_pickup).build())
            builder.addLast(DrawableBuilder(R.drawable.bts_detail_overview).build())
            it.setCompoundDrawablesWithIntrinsicBounds(null, builder.build(), null, null)
            multiRouteVm.overview.observe(this, OverviewTextObserver(it, this))
        }
        overviewBtn?.let { btn ->
            btn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    multiRouteVm.switchOverview()
                }
            })
            multiRouteVm.overviewVisibility.observe(this, OverviewVisibilityObserver(btn, this))
        }

    }


    private class PreShowTrafficObserver(private val view: View,
                                         private val owner: BtsTrafficFeatC) : Observer<Boolean> {

        override fun onChanged(t: Boolean) {
            // Every change, including the initial one from preferences, is written back, so the
            // stored value follows the latest toggle.
            t.let { preShow ->
                Logger.preferences().putBoolean(owner, "bts_drv_pre_show_traffic", preShow)
                view.isSelected = preShow
            }
        }
    }

    private class OverviewTextObserver(private val textView: TextView,
                                       private val owner: BtsTrafficFeatC) : Observer<Boolean> {

        override fun onChanged(t: Boolean) {
            t.let { overview ->
                textView.isSelected = !overview
                textView.text = if (overview) "接驾" else "全览"

                // current_type is 1 for overview true and 2 for false; it is tracked on every
                // delivery, including the first one when observation starts with a value already
                // set.
                val type = if (overview) 1 else 2
                val tracer = BtsTracer().event("beat_d_pick_overview_ck")
                        .param("current_type", type)
                owner.traceVm.tracer.track(tracer)
            }
        }
    }

    private class TrafficVisibilityObserver(private val view: View,
                                            private val owner: BtsTrafficFeatC) : Observer<Boolean> {

        override fun onChanged(t: Boolean) {
            view.visibility = if (t) View.VISIBLE else View.GONE

            // Checks the visibility just applied, so the event fires only when shown;
            // current_status reads isSelected, which PreShowTrafficObserver keeps equal to the
            // traffic flag.
            if (view.visibility == View.VISIBLE) {
                val tracer = BtsTracer().event("beat_d_route_condition_btn_sw")
                        .param("current_status", if (view.isSelected) 1 else 0)
                owner.traceVm.tracer.track(tracer)
            }
        }
    }

    private class OverviewVisibilityObserver(private val view: View,
                                             private val owner: BtsTrafficFeatC) : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            view.visibility = if (t) View.VISIBLE else View.GONE

            // When shown, the overview button resets to unselected, the relocate view is
            // force-hidden and gone, and the traffic button's bottom margin becomes 62dp.
            if (view.visibility == View.VISIBLE) {
                val tracer = BtsTracer().event("beat_d_pick_overview_sw")
                        .param("current_type", 1)
                owner.traceVm.tracer.track(tracer)

                view.isSelected = false
                owner.relocateView?.setForceHidden(true)
                owner.relocateView?.visibility = View.GONE

                owner.trafficBtn?.let { btn ->
                    val params = btn.layoutParams
                    // Only MarginLayoutParams get the new margin, but the params are reassigned
                    // either way, which requests a layout pass.
                    if (params is ViewGroup.MarginLayoutParams) {
                        params.bottomMargin = DensityUtils.dp(62)
                    }
                    btn.layoutParams = params
                }
            } else {
                // Hiding the overview button restores the relocate view, but it does not reset the
                // traffic button's 62dp margin.
                owner.relocateView?.setForceHidden(false)
                owner.relocateView?.visibility = View.VISIBLE
            }
        }
    }

    companion object
}
