/*
 * Wires a driver detail page into the generic detail business controller by supplying its view
 * model class, content child, map component, action executor, message manager, shimmer view and
 * operation panel. Map card taps become BtsUserAction objects sent through the action view model's
 * dispatcher. After each data load, operation data read from the store either queues a trigger
 * that shows the operation panel or posts an event. The content child is removed while the detail
 * view is visible and recreated once it is hidden. Resume and pause are also passed to an
 * activity-scoped pickup view model.
 */
package com.didi.carmate.detail.spr.drv.v.c

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.mvvm.v.c.BtsBaseC
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.util.ListUtils
import com.didi.carmate.detail.base.v.c.BtsDetailBaseBizC
import com.didi.carmate.detail.base.v.c.actionVm
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.base.v.c.vm
import com.didi.carmate.detail.cm.BtsActionExecutor
import com.didi.carmate.detail.cm.DetailMsgView
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.drv.v.c.map.BtsNaviC
import com.didi.carmate.detail.drv.v.v.SprDetailDrvShimmerView
import com.didi.carmate.detail.ft.BtsMsgManagerC
import com.didi.carmate.detail.map.BtsDetailMapC
import com.didi.carmate.detail.spr.drv.SprDrvDetailActivity
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel
import com.didi.carmate.detail.spr.drv.a.SprPickupViewModel
import com.didi.carmate.detail.spr.drv.m.a.SprDrvDetailStore
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView
import com.didi.carmate.framework.page.OpTriggerCallback
import com.didi.carmate.framework.c.OpTriggerManager
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.theonebts.operation.model.BtsOpBean

/**
 * Implements the feature controller's DetailListener so the content child can report notice
 * changes, message views and back requests to this controller.
 */
class SprDrvDetailBizC(activity: SprDrvDetailActivity) :
    BtsDetailBaseBizC<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel>(activity),
    SprDrvDetailFeatC.DetailListener {

    override fun getTag2(): String {
        return "SprDrvDetailBizC"
    }

    override fun getVmClass(): Class<SprDrvDetailViewModel> {
        return SprDrvDetailViewModel::class.java
    }

    override fun createContentChild(detailContext: DetailContext?): BtsBaseC? {
        // The detailContext argument is ignored; a fresh context is built each time, and this
        // controller is registered as the child's listener.
        return SprFeatDCTraceImpl(generateDetailContext()).apply {
            setListener(this@SprDrvDetailBizC)
        }
    }

    override fun createMapComp(context: DetailContext): BtsDetailMapC<*, *, *, *> {
        return SprDrvMapC(context).apply {
            setListener(object : BtsNaviC.NaviCallback {
                override fun onHeightChanged(height: Int) {
                    Logger.get().info(tag2, "DriverMap onBottomHeightChanged")
                }

                override fun onUserAction(action: BtsUserAction) {
                    actionVm.dispatcher.dispatch(
                        action.setVerifyMulti(false)
                    )
                }

                // Only a clickable card dispatches a "call" action, with ids read straight from
                // the card; otherwise the tap is just logged.
                override fun onCardCall(card: BtsDetailDriverModel.P4dCard, clickable: Boolean) {
                    Logger.get().info(tag2, "DriverMap onPhoneClick")
                    if (clickable) {
                        val action = BtsUserAction("call")
                        action.enable = clickable
                        action.userId = card.userId
                        action.orderId = card.orderId
                        actionVm.dispatcher.dispatch(action)
                    }
                }

                // Returns true only when an "im" action was dispatched. It returns false if the
                // card is not clickable or lacks orderInfo or userInfo, and the ids come from
                // those nested objects.
                override fun onCardIm(card: BtsDetailDriverModel.P4dCard, clickable: Boolean): Boolean {
                    Logger.get().info(tag2, "DriverMap onImClick")
                    if (!clickable || card.orderInfo == null || card.userInfo == null) {
                        return false
                    }
                    val action = BtsUserAction("im").apply {
                        this.enable = clickable
                        orderId = card.orderInfo!!.id
                        userId = card.userInfo!!.id
                    }
                    actionVm.dispatcher.dispatch(action)
                    return true
                }
            })
        }
    }

    override fun getTopOffset(): Int {
        // Falls back to 0 when the child is absent, for example after removal while the detail
        // view is visible, or when it is not a SprDrvDetailFeatC.
        return if (mDetailC != null && mDetailC is SprDrvDetailFeatC) {
            (mDetailC as SprDrvDetailFeatC).topCardOffset
        } else 0
    }

    override fun onDataLoaded(data: SprDrvDetailModel, isFirstLoad: Boolean) {
        super.onDataLoaded(data, isFirstLoad)
        // Runs after the base handling and reads the model from the store rather than from the
        // data argument.
        updateOpField()
    }

    /**
     * A missing store or model does nothing, and an empty operation list posts the field event
     * instead. With two beans, it logs "size = 2" and queues one panel trigger.
     */
    private fun updateOpField() {
        if (store == null || store.getDetailModel() == null) {
            return
        }
        val model = store.getDetailModel()
        val opData = model!!.opData
        if (ListUtils.isEmpty(opData)) {
            activity2.postOpEventIfTop("op_detail_drv_op_field")
            return
        }
        // The non-null assertion relies on the isEmpty check above having returned early.
        Logger.get().debug(StringUtils2.concat("size = ", opData!!.size))
        OpTriggerManager.addTrigger(createOpPanel(opData))
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Detach the content child while the detail view is visible, recreate it otherwise
        vm.detailVisible.observe(this, Observer<Boolean> { visible: Boolean? ->
            if (visible == null) {
                // A null emission leaves the current child untouched.
                return@Observer
            }
            if (visible) {
                if (mDetailC != null) {
                    removeChild(mDetailC!!)
                    // Nulling the field lets a later hidden state rebuild the child and makes
                    // getTopOffset return 0 meanwhile.
                    mDetailC = null
                }
            } else if (mDetailC == null) {
                mDetailC = createContentChild(generateDetailContext())
                addChild(mDetailC!!)
            }
        })
    }

    override fun createActionExecutor(): BtsActionExecutor<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel> {
        return SprDrvDetailActionC(activity2)
    }

    override fun createMsgManager(context: DetailContext?): BtsMsgManagerC<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel> {
        // The anonymous subclass only supplies the view model class the message manager should
        // bind to.
        return object : BtsMsgManagerC<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel>(context, 0) {
            override fun getVmClass(): Class<SprDrvDetailViewModel> {
                return SprDrvDetailViewModel::class.java
            }
        }
    }

    override fun createOpPanel(opData: MutableList<BtsOpBean>?): OpTriggerCallback {
        return object : OpTriggerCallback() {
            override fun onTrigger() {
                Logger.get().info(tag2, "operation layer onTrigger")
                // Both branches call complete(), so the trigger always finishes. The panel is
                // shown only when the map is not ready.
                if (mapC?.isMapReady == true) {
                    complete()
                } else {
                    // 显示运营浮层
                    activity2.showOpPanel(opData)
                    complete()
                }
            }

            override fun getType(): Int {
                return 1
            }
        }
    }

    override fun createShimmerView(): BtsDetailBaseShimmerView {
        return SprDetailDrvShimmerView(activity2)
    }

    override fun onBackRequested() {
        // The activity is finished only when handleBackPressed reports that nothing consumed the
        // back press.
        if (!handleBackPressed()) {
            activity2.finish()
        }
    }

    override fun onNoticeTipsChanged(type: Int, tips: List<OrderNotice>?) {
        // Notices are forwarded only while a message controller exists; otherwise they are
        // dropped.
        if (msgC != null) {
            msgC!!.updateMsgViews(type, tips)
        }
    }

    override fun onMsgViewShow(type: Int, msgView: DetailMsgView?) {
        if (msgC != null) {
            msgC!!.addMsgView(type, msgView)
        }
    }

    /**
     * Visibility changes of message views need no handling here.
     */
    override fun onMsgViewVisibilityChange(type: Int, msgView: DetailMsgView, visibility: Int) {}

    override fun createGuideListener(): BtsDetailBaseBizC.GuideListener {
        // Supplies a guide listener that does nothing.
        return BtsDetailBaseBizC.GuideListener { }
    }

    override fun onResume() {
        super.onResume()
        // The pickup view model is scoped to the activity, so resume and pause reach the same
        // instance after the base handling.
        ViewModelProviders.of(this.activity).get(SprPickupViewModel::class.java).onResume()
    }

    override fun onPause() {
        super.onPause()
        ViewModelProviders.of(this.activity).get(SprPickupViewModel::class.java).onPause()
    }
}
