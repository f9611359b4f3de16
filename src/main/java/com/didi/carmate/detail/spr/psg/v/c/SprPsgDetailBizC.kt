/*
 * Runs the passenger detail page's business controller. It registers itself on the event bus in
 * onCreate2 and unregisters in onDestroy2. After each data load it turns the model's op list into
 * a trigger callback and queues it on the timer. It builds the content feature component, whose
 * message callbacks feed views and notices into the message manager, and it creates and keeps the
 * map component. A refresh event for this store's psgId updates the store state.
 */
package com.didi.carmate.detail.spr.psg.v.c

import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.mvvm.v.c.BtsBaseC
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.util.ListUtils
import com.didi.carmate.detail.base.v.c.BtsDetailBaseBizC
import com.didi.carmate.detail.cm.BtsActionExecutor
import com.didi.carmate.detail.cm.DetailMsgView
import com.didi.carmate.detail.ft.BtsMsgManagerC
import com.didi.carmate.detail.spr.psg.SprPsgDetailActivity
import com.didi.carmate.detail.spr.psg.vm.DetailVm
import com.didi.carmate.detail.spr.psg.m.store.DetailState
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.detail.spr.psg.v.v.SprDetailPsgShimmerView
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView
import com.didi.carmate.framework.page.OpTriggerCallback
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.theonebts.operation.model.BtsOpBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SprPsgDetailBizC(activity: SprPsgDetailActivity) :
    BtsDetailBaseBizC<SprPsgDetailModel, DetailState, DetailVm>(activity) {

    /**
     * Set only in createMapC, so reading it before createMapComp has run throws an
     * uninitialized-property error.
     */
    private lateinit var mOrderMapC: SprPsgDetailMapC
    /**
     * Nullable because it is assigned only inside createContentChild.
     */
    private var featC: SprPsgDetailFeatC? = null

    override fun createMapComp(context: DetailContext) = createMapC(context)

    override fun onCreate2() {
        super.onCreate2()

        // The isRegistered check keeps a repeated onCreate2 from registering the same subscriber
        // twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this)
        }
    }

    private fun showOpField() {
        // If the store or its model is missing, the method returns without cancelling or adding
        // any op event.
        if (getStore() == null || getStore().model == null) {
            return
        }

        val opList = getStore().model!!.opData
        // A null or empty op list cancels the "op_detail_psg_op_field" op event and adds no op
        // trigger.
        if (ListUtils.isEmpty(opList)) {
            getHostActivity().cancelOpEvent("op_detail_psg_op_field")
            return
        }

        // ListUtils.isEmpty returned false just above, so the code treats opList as non-null here.
        Logger.getInstance().debug(StringUtils2.join("size = ", opList!!.size))

        // Only queues the callback; loadOps runs later, when the timer fires the trigger.
        timer.add(createOpPanel(opList))
    }

    override fun onDataLoaded(data: SprPsgDetailModel, fromCache: Boolean) {
        super.onDataLoaded(data, fromCache)
        // Runs after the base handling for both cached and fresh data.
        showOpField()
    }

    override fun createOpPanel(opBeans: MutableList<BtsOpBean>?): OpTriggerCallback {
        return object : OpTriggerCallback() {
            override fun getPriority(): Int {
                // Fixed priority 1 is what the timer receives for this panel.
                return 1
            }

            override fun onTrigger() {
                Logger.getInstance().info(getTag2(), "operation layer onTrigger")
                getHostActivity().loadOps(opBeans)
                // Reports completion right after the ops list is handed to the activity.
                notifyDone()
            }
        }
    }

    override fun createContentChild(context: DetailContext): BtsBaseC {
        // featC is set only here. getCollapsedHeight reads it and falls back to 0 until this runs.
        featC = SprPsgDetailTraceFeatC(createDetailContext())
        featC!!.msgListener = object : SprPsgDetailFeatC.MsgListener {
            override fun onMsgUpdate(noticeType: Int, noticeData: List<OrderNotice>?) {
                // Passes notices straight to the message manager, unchanged, with their type.
                msgManager.updateMsgViews(noticeType, noticeData)
            }

            override fun onMsgViewVisibilityChange(
                noticeType: Int,
                msgView: DetailMsgView,
                visibility: Int
            ) {
                // Only logs the visibility change and changes no message state.
                Logger.getInstance().info(
                    getLogTag(),
                    StringUtils2.join(
                        "onMsgViewVisibleChange msgView = ",
                        msgView,
                        " visibility = ",
                        visibility
                    )
                )
            }

            override fun onMsgViewShow(noticeType: Int, msgView: DetailMsgView?) {
                // A null view is logged at debug level and never reaches the message manager.
                if (msgView == null) {
                    Logger.getInstance().debug(getLogTag(), "msg view is null")
                    return
                }

                Logger.getInstance().info(
                    getLogTag(),
                    StringUtils2.join("onMsgViewFind type = ", noticeType, " msgView = ", msgView)
                )

                // Registers the found view under its notice type so later updateMsgViews calls can
                // reach it.
                msgManager.addMsgView(noticeType, msgView)
            }
        }

        return featC!!
    }

    override fun createShimmerView(): BtsDetailBaseShimmerView {
        return SprDetailPsgShimmerView(getHostActivity())
    }

    override fun getVmClass2(): Class<DetailVm> {
        return DetailVm::class.java
    }

    override fun createActionExecutor(): BtsActionExecutor<SprPsgDetailModel, DetailState, DetailVm> {
        return SprPsgDetailActionC(getHostActivity())
    }

    override fun getCollapsedHeight(): Int {
        // Before createContentChild runs, featC is null, so this returns 0.
        return featC?.halfScreenHeight ?: 0
    }

    override fun createMsgManager(context: DetailContext): BtsMsgManagerC<SprPsgDetailModel, DetailState, DetailVm> {
        return object : BtsMsgManagerC<SprPsgDetailModel, DetailState, DetailVm>(context, 0) {
            override fun getVmClass2(): Class<DetailVm> {
                return DetailVm::class.java
            }
        }
    }

    protected fun createMapC(context: DetailContext): SprPsgDetailMapC {
        // Keeps the map component in mOrderMapC and returns the same instance.
        mOrderMapC = SprPsgDetailMapC(context)
        return mOrderMapC
    }

    override fun getGuideListener(): BtsDetailBaseBizC.GuideListener? {
        // Returning null gives the base class no guide listener for this page.
        return null
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so store updates happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailRefresh(refresh: OrderRouteEvents.RefreshDetailEvent) {
        // Events for any other psgId are ignored.
        if (refresh.psgId == getStore().psgId) {
            getStore().updateState(1)
        }
    }

    override fun onDestroy2() {
        super.onDestroy2()

        // Unregisters after the base teardown; it pairs with the registration in onCreate2.
        EventBusHelper.getInstance().unregister(this)
    }

    override fun getTag2(): String {
        // Used as the log tag in the op trigger's onTrigger message.
        return "SprPsgDetailBizC"
    }
}
