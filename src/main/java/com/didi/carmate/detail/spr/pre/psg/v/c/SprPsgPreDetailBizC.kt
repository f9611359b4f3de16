/*
 * Controls the business layer of the passenger pre-detail page: it supplies the child components,
 * shimmer view, map component and action executor. It also finishes the page when a matching
 * order-route event arrives. getChildren creates the trace feature and keeps it in traceFeat,
 * which getCollapsedHeight later reads. Registration with EventBusHelper in onCreate2 is paired
 * with unregistration in onDestroy2.
 */
package com.didi.carmate.detail.spr.pre.psg.v.c

import com.didi.carmate.common.mvvm.v.c.BtsBaseC
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.detail.base.v.c.hostActivity
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.cm.BtsActionExecutor
import com.didi.carmate.detail.map.BtsCommonMapC
import com.didi.carmate.detail.pre.base.v.c.BtsPreBaseBizC
import com.didi.carmate.detail.spr.pre.psg.SprPsgPreDetailActivity
import com.didi.carmate.detail.spr.pre.psg.m.a.SprPsgPreDetailStore
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.detail.spr.pre.psg.v.v.SprDetailPrePsgShimmerView
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView
import com.didi.carmate.detail.spr.pre.psg.a.SprPsgPreDetailHost
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SprPsgPreDetailBizC(activity: SprPsgPreDetailActivity) 
    : BtsPreBaseBizC<SprPsgPreDetailModel, SprPsgPreDetailStore, SprPsgPreDetailHost>(activity) {

    private var traceFeat: SprPsgPreDetailFeatC? = null

    override fun onCreate2() {
        super.onCreate2()
        // The isRegistered check keeps a repeated onCreate2 from registering this subscriber
        // twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this)
        }
    }

    private fun createTraceFeat(): SprPsgPreDetailFeatC {
        return SprPsgPreDetailTraceFeatC(buildContainerParams())
    }

    override fun dispatchEvent() {}

    override fun getTag2(): String = "SPR_PRE_DETAIL"

    override fun getFromSource(): String = "100410"

    /**
     * The feature is stored in traceFeat even when the base list is null and it cannot be added,
     * so getCollapsedHeight still reads it.
     */
    override fun getChildren(): MutableList<BtsBaseC>? {
        val children = super.getChildren()
        val feat = createTraceFeat()
        traceFeat = feat
        children?.add(feat)
        
        return children
    }

    override fun hideNetState(): BtsCommonMapC<SprPsgPreDetailModel, SprPsgPreDetailStore, SprPsgPreDetailHost> {
        return object : BtsCommonMapC<SprPsgPreDetailModel, SprPsgPreDetailStore, SprPsgPreDetailHost>(buildRootParams()) {
            override fun getVmClass2() = SprPsgPreDetailHost::class.java
        }
    }

    override fun getVmClass2() = SprPsgPreDetailHost::class.java

    override fun getLayoutId(): Int = 0

    override fun createShimmerView(): BtsDetailBaseShimmerView {
        return SprDetailPrePsgShimmerView(activity)
    }

    /**
     * Yields 0 before getChildren has run or when the feature's margin is null.
     */
    override fun getCollapsedHeight(): Int {
        return traceFeat?.pushBestMapMargin()?.toInt() ?: 0
    }

    override fun onDataLoaded(data: SprPsgPreDetailModel, isRefresh: Boolean) {
        // After the base handling, the loaded model's opData is handed to the host activity.
        super.onDataLoaded(data, isRefresh)
        (activity as SprPsgPreDetailActivity).setOpData(data.opData)
    }

    fun getActionType(): Int = 0

    override fun hideShimmer(): BtsActionExecutor<SprPsgPreDetailModel, SprPsgPreDetailStore, SprPsgPreDetailHost> {
        // The role argument is always 0, taken from getActionType.
        return SprPsgPreDetailActionC(hostActivity, getActionType())
    }

    override fun onDestroy2() {
        super.onDestroy2()
        EventBusHelper.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnterPsgDetail(eventEnter: OrderRouteEvents.EnterEvent) {
        val routeId = eventEnter.orderId
        if (routeId == store.getRouteId()) {
            activity.finish()
        }
    }
}
