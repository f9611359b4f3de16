/*
 * Drives the passenger's pre-trip detail screen, which sits over a map. onViewCreated finds and
 * wires the views, and onDataLoaded binds each loaded model into the content layout and the bottom
 * bar. Scroll callbacks from BtsScrollDynamicView push map margins, record whether node 2 has
 * reached either end, and switch the status bar between transparent and white. handleBackPressed
 * reads that status bar color to decide whether to collapse the panel. onLayoutFinished fades the
 * safety area and rotates the back button as content slides under it, using screen positions kept
 * in shared arrays.
 */
package com.didi.carmate.detail.spr.pre.psg.v.c

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.mvvm.map.BtsMapVm
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView
import com.didi.carmate.common.safe.center.shadow.view.GuardView
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.galrotra.common.widget.BtsLocationView
import com.didi.carmate.common.widget.BtsScrollDynamicView
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.R
import com.didi.carmate.detail.b.DetailViewUtils
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.detail.base.v.c.BtsBaseMapFeatC
import com.didi.carmate.detail.base.v.c.hostActivity
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.base.v.c.vm
import com.didi.carmate.detail.cm.ActionListener
import com.didi.carmate.detail.cm.BtsOrderPriceView
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.pre.psg.a.SprPsgPreDetailHost
import com.didi.carmate.detail.spr.pre.psg.m.a.SprPsgPreDetailStore
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.detail.spr.pre.psg.v.v.SprPsgPreLayout
import com.didi.carmate.detail.spr.pre.psg.v.v.SprPsgPrsBottomBar
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import kotlin.math.abs

/**
 * 乘客端行程前详情页控制器
 */
open class SprPsgPreDetailFeatC(context: DetailContext)
    : BtsBaseMapFeatC<SprPsgPreDetailModel, SprPsgPreDetailStore, SprPsgPreDetailHost>(context)
        , BtsScrollDynamicView.ScrollListener, SprPlanDetailLayout.OnChildEventListener {

    /**
     * Hands out the scrolling child view, so callers can align the map margin to where the panel
     * content begins.
     */
    fun pushMapMargin(): View? {
        return dynamicChildView
    }

    /**
     * Only the back button is reported as an overlay; when it was not found, null is returned
     * instead of an array that holds a null.
     */
    override fun getOverlayViews(): Array<View?>? {
        return if (backButton != null) arrayOf(backButton) else null
    }

    private var dynamicView: BtsScrollDynamicView? = null

    private var contentLayout: SprPsgPreLayout? = null
    private var dynamicChildView: View? = null

    private var backButton: View? = null
    private var backBackground: View? = null

    private var safeGuardContainer: View? = null

    private var bottomHolderView: View? = null
    private var bottomBar: SprPsgPrsBottomBar? = null

    private var topContainer: View? = null

    /**
     * Starts at -1, which matches neither 1 nor 2, so the first time node 2 reaches either end a
     * state update always runs.
     */
    private var scrollState = -1

    private var safeLayout: View? = null

    private var safeGuardView: BtsSafeGuardView? = null

    private var locationView: BtsLocationView? = null

    /**
     * Reads the fixed string from getTag2 on each access.
     */
    protected val tag: String get() = getTag2()

    /**
     * This is the same view as safeGuardView, because both are looked up by the same id.
     */
    override fun getTopView(): View? {
        return safeGuardContainer
    }

    override fun getBottomView(): View? {
        return bottomHolderView
    }

    override fun getLayoutId(): Int {
        return R.layout.bts_spr_psg_pre_layout
    }

    override fun getTag2(): String {
        return "BtsSprPsgPreFeatC"
    }

    override fun getVmClass2(): Class<SprPsgPreDetailHost> {
        return SprPsgPreDetailHost::class.java
    }

    /**
     * When the price detail event fires, the detailUrl of the emitted price is dispatched against
     * the host activity. onPriceDetailClick in the bottom bar listener is what feeds this event.
     */
    override fun onCreate2() {
        super.onCreate2()

        vm.priceDetailEvent().observe(this, Observer<BtsDisplayPrice> {
            Dispatcher.instance().dispatch(hostActivity, it.detailUrl)
        })
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // The guard view gets the safeGuardInfo token from the store. Passenger id, order id and
        // order status are read through the provider, so they come from the store at the time the
        // guard asks.
        safeGuardView = view.findViewById(R.id.bts_spr_psg_pre_safe_guard_view)
        safeGuardView?.init(false, 4, store.safeGuardInfo.token,
                object : GuardView.SafeGuardInfoProvider {

                    override fun getPassengerId(): String? {
                        return store.getPassengerId()
                    }

                    override fun getOrderId(): String? {
                        return store.getOrderId()
                    }

                    override fun getOrderStatus(): String {
                        return store.getOrderStatus().toString()
                    }
                }, null, 1)

        dynamicView = view.findViewById(R.id.detail_dynamic_view)
        dynamicChildView = view.findViewById(R.id.spr_psg_pre_dynamic_child)

        // Binds two scroll configs and starts at node 1. The node 1 value follows the screen
        // height: on a 2000 px screen, scrollThreshold is 900, and the value is 900 minus 95 dp.
        dynamicView?.bindConfigsWithCurrent(1,
                BtsScrollDynamicView.ScrollConfig(1, (scrollThreshold - DensityUtils.dp(95)).toInt(), 2),
                BtsScrollDynamicView.ScrollConfig(2, -1, 1))

        dynamicView?.addScrollListener(this)

        dynamicView?.setFlingType(2)
        contentLayout = view.findViewById(R.id.bts_spr_psg_pre_content)

        bottomBar = view.findViewById(R.id.spr_psg_pre_bottom_bar)

        backButton = view.findViewById(R.id.bts_spr_psg_pre_back_btn)
        backBackground = view.findViewById(R.id.bts_spr_psg_pre_back_background)

        safeGuardContainer = view.findViewById(R.id.bts_spr_psg_pre_safe_guard_view)

        topContainer = view.findViewById(R.id.bts_spr_psg_top_container)

        safeLayout = view.findViewById(R.id.spr_psg_safe_layout)

        bottomHolderView = view.findViewById(R.id.bts_spr_psg_pre_bottom_holder_view)

        locationView = view.findViewById(R.id.bts_spr_psg_pre_relocate_view)

        // Binds the relocate button to the activity-scoped BtsMapVm, so the map view model and
        // this screen share one location view.
        ViewModelProviders.of(hostActivity).get(BtsMapVm::class.java).bindLocationView(locationView)

        backButton?.apply {
            setOnClickListener {
                activity.onBackPressed()
            }
        }
    }

    /**
     * The safety guard is shown before the model is checked, so it is shown on every load. A null
     * model hides the content layout and returns before the bottom bar, map margin and tracking
     * are handled.
     */
    override fun onDataLoaded(model: SprPsgPreDetailModel, isFirst: Boolean) {
        super.onDataLoaded(model, isFirst)
        safeGuardView?.show()

        if (model == null) {
            DensityUtils.hide(contentLayout)
            return
        } else {
            DensityUtils.show(contentLayout)
            contentLayout?.bind(model, this@SprPsgPreDetailFeatC)
        }

        // The bottom bar stays hidden only when there is neither a display price nor an action
        // button. If either one is present, the bar is bound and shown.
        if (model.orderInfo?.displayPrice == null && model.actionButton == null) {
            DensityUtils.hide(bottomBar)
        } else {
            DensityUtils.show(bottomBar)
            bottomBar?.bindData(model.orderInfo?.displayPrice, model.actionButton, object : ActionListener {

                override fun onActionBtnClick(action: BtsUserAction) {
                    // Disabled actions are dropped. An action with a null or empty type is sent as
                    // "confirm_invite_drv" before it goes to the activity-scoped ActionClickEvent.
                    if (!action.enable) return
                    if (action.type.isNullOrEmpty()) {
                        action.type = "confirm_invite_drv"
                    }
                    ViewModelProviders.of(activity as FragmentActivity).get(ActionClickEvent::class.java)
                            .actionEvent()
                            .b(action)
                }

            }, object : BtsOrderPriceView.PriceDetailListener {

                // Sends the clicked price into the priceDetailEvent of the activity-scoped
                // SprPsgPreDetailHost, which is the event that onCreate2 observes.
                override fun onPriceDetailClick(price: BtsDisplayPrice) {
                    ViewModelProviders.of(activity as FragmentActivity).get(SprPsgPreDetailHost::class.java)
                            .priceDetailEvent()
                            .b(price)
                }
            })
        }

        // Pushes the map margin after each successful bind, so the map fits the newly laid out
        // panel.
        postMapMargin(320)

        trackPageStatus(model)
    }

    /**
     * Posts PageStatus only when pageStatus is non-empty and not "1". ConfirmInviteEvent is posted
     * only under that same condition and only when the store status is 11.
     */
    private fun trackPageStatus(model: SprPsgPreDetailModel) {
        if (!TextUtils.isEmpty(model.pageStatus) && model.pageStatus != "1") {
            EventBusHelper.getEventBus().post(OrderRouteEvents.PageStatus(store.getPassengerId(), store.getOrderId(), store.getDriverId()))

            if (isConfirmStatus()) {
                EventBusHelper.getEventBus().post(OrderRouteEvents.ConfirmInviteEvent())
            }
        }
    }

    private fun isConfirmStatus(): Boolean {
        return store?.status == 11
    }

    /**
     * Shows the safety guard again and re-lays out the content each time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        safeGuardView?.show()
        DetailViewUtils.refreshLayout(contentLayout)
    }

    /**
     * Any scroll by the user pushes the map margin. For node 2, scrollState is set to 2 when the
     * scroll reaches maxValue and to 1 when it reaches 0. Each state is reported once per change,
     * and at 0 the inner scroll view is reset to the top.
     */
    override fun onScrollChanged(nodeId: Int, maxValue: Int, value: Int, status: Int, fromUser: Boolean) {
        if (status == 1 && fromUser) { // 滚动中推送地图
            postMapMargin(320)
        }
        if (nodeId == 2) {
            if (status == 1) {
                if (maxValue == value) {
                    if (scrollState != 2) {
                        scrollState = 2
                        updateScrollState(scrollState)
                    }
                } else if (value == 0) {
                    if (scrollState != 1) {
                        scrollState = 1
                        updateScrollState(scrollState)
                    }
                    contentLayout?.scrollView?.scrollTo(0, 0)
                }
            }
        }
        if (nodeId == 2) {
            // The rate is clamped to 1. For example, 300 of 300 gives 1 and a white status bar,
            // while 150 of 300 gives 0.5 and a transparent one. If maxValue is 0, a value of 0
            // gives NaN, which does not equal 1, so the bar is transparent.
            var rate = value / maxValue.toFloat()
            if (rate > 1) rate = 1F
            if (rate == 1F) {
                StatusBarUtil.setStatusBarColor(activity, true, whiteColor)
            } else {
                // The status bar color is only set when it changes, which avoids calling the
                // status bar utility on every scroll tick.
                if (StatusBarUtil.getStatusBarColor() != transparentColor) {
                    StatusBarUtil.setStatusBarColor(activity, true, transparentColor)
                }
            }
        }
    }

    private fun updateScrollState(state: Int) {

    }

    companion object {
        private val transparentColor = Color.argb(0, 255, 255, 255)
        private val whiteColor = Color.argb(255, 255, 255, 255)
    }

    /**
     * 45% of the screen height. It is the basis for the node 1 scroll value and for
     * pushBestMapMargin.
     */
    private val scrollThreshold = ScreenUtils.getScreenHeight() * 0.45F

    /**
     * Fills backLocation and safeLocation with on-screen positions. The container top is its
     * screen y plus the absolute value of its bottom margin, or plus 0 when its layout params
     * carry no margins.
     */
    override fun onLayoutFinished() {
        backButton?.getLocationOnScreen(backLocation)
        safeLayout?.getLocationOnScreen(safeLocation)

        val containerLocation = IntArray(2)
        topContainer?.getLocationOnScreen(containerLocation)
        val lp = topContainer?.layoutParams
        val containerTop = containerLocation[1] + if (lp is ViewGroup.MarginLayoutParams) {
            abs(lp.bottomMargin)
        } else {
            0
        }
        // Once the bottom of the back button reaches the top of the safety layout, the layout's
        // alpha becomes 1 minus the overlap over the button height. With containerTop 100, height
        // 80 and safeTop 150, that gives 1 - 30/80 = 0.625.
        val height = backButton?.height ?: 0

        // 安全保障区域随返回按钮位置渐隐
        if (backLocation[1] + height >= safeLocation[1]) {
            // 通过设置透明度实现
            safeLayout!!.alpha = 1 - (containerTop + height - safeLocation[1]) / height.toFloat()
        } else {
            safeLayout!!.alpha = 1F
        }

        // 返回按钮黑暗背景及旋转动画处理
        if (height > (dynamicChildView?.top ?: 0)) {
            // The rate is how much the child's top is tucked under the button height. With height
            // 100 and top 40, the rate is 0.6 and the head alpha is 0.6. With top -20, the rate is
            // clamped to 1, the button turns -90 degrees, and its background is cleared.
            var rate = (height - (dynamicChildView?.top ?: 0)) / height.toFloat()
            if (rate > 1) rate = 1F
            contentLayout?.setHeadAlpha(rate)
            if (rate == 1F) {
                backButton?.rotation = -90F
                // The background is mutated before its alpha is changed, so the change applies to
                // this button's own drawable copy.
                backButton?.background?.mutate()?.alpha = 0
            } else {
                backButton?.rotation = 0F
                backButton?.background?.mutate()?.alpha = 255
            }
        } else {
            backButton?.rotation = 0F
            backButton?.background?.mutate()?.alpha = 255
            contentLayout?.setHeadAlpha(0F)
        }


    }

    /**
     * A white status bar is what onScrollChanged sets when node 2 is fully scrolled. In that case,
     * back moves the panel to config 1 and the press is consumed.
     */
    override fun handleBackPressed(): Boolean {
        if (StatusBarUtil.getStatusBarColor() == whiteColor) {
            dynamicView!!.moveToConfig(1)
            return true
        }
        return false
    }

    override fun dispatchEvent() {
        super.dispatchEvent()
        DetailViewUtils.refreshLayout(contentLayout)
    }

    /**
     * Same example as above: with a threshold of 900 px, the result is 900 minus 27.5 dp.
     */
    fun pushBestMapMargin() : Float{
        return scrollThreshold - DensityUtils.dpFloat(27.5F)
    }

    /**
     * 监听子控件
     */
    override fun onChildEvent(v: View, event: Int) {
        // Event 22 is ignored completely: the location view is not reset, the event is not
        // forwarded, and the panel does not move.
        if (event == 22) {
            return
        }

        // For any other event, the relocate view is reset, the event is passed to the view model's
        // childEvent, and the panel returns to config 1.
        locationView?.reset()

        vm.childEvent().b(event)

        dynamicView?.moveToConfig(1)
    }

    /**
     * These arrays are reused on every onLayoutFinished call, which overwrites them with the
     * latest screen positions.
     */
    private val safeLocation = IntArray(2)
    private val backLocation = IntArray(2)

}
