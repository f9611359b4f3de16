/*
 * Controls the scrollable card area and message bar of the passenger trip detail page.
 * onViewCreated finds the layout, message view and scroll view, and routes scroll and touch
 * reporting into the onScroll hook. Each data update flows from onDataUpdated to onRender, which
 * binds SprPsgDetailLayout, reports notices to msgListener and refreshes the map margins. Driver
 * taps store the user in DetailVm before the profile opens, and button taps go to the action view
 * model's click action.
 */
package com.didi.carmate.detail.spr.psg.v.c

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.widget.UserProfileLauncher
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.v.c.BtsBaseMapFeatC
import com.didi.carmate.detail.cm.DetailMsgView
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.detail.spr.psg.m.store.DetailState
import com.didi.carmate.detail.spr.psg.v.v.SprMsgView
import com.didi.carmate.detail.spr.psg.v.v.SprPsgDetailLayout
import com.didi.carmate.detail.spr.psg.vm.DetailVm

/**
 * 顺路乘客行程详情的内容: 卡片区(可滚动)、消息条, 按钮交给页面的 ActionExecutor
 */
open class SprPsgDetailFeatC(context: DetailContext) :
        BtsBaseMapFeatC<SprPsgDetailModel, DetailState, DetailVm>(context) {

    /**
     * Every call carries NOTICE_TYPE. onMsgViewShow fires once at the end of onViewCreated, and
     * the other two fire on each render. A listener set after the view is created misses
     * onMsgViewShow.
     */
    interface MsgListener {
        fun onMsgUpdate(noticeType: Int, noticeData: List<OrderNotice>?)

        fun onMsgViewVisibilityChange(noticeType: Int, msgView: DetailMsgView, visibility: Int)

        fun onMsgViewShow(noticeType: Int, msgView: DetailMsgView?)
    }

    var msgListener: MsgListener? = null

    var detailLayout: SprPsgDetailLayout? = null
        private set
    var scrollView: ScrollView? = null
        private set
    private var msgView: SprMsgView? = null

    /** 卡片区收起时的高度 */
    val halfScreenHeight: Int
        get() = ScreenUtils.getScreenHeight() / 2

    /**
     * JvmName is needed because these getters would otherwise compile to getStore2, getTag2 and
     * getVm, clashing with the base class methods of the same names.
     */
    @get:JvmName("sprStore")
    protected val store2 get() = getStore2()
    @get:JvmName("sprTag")
    protected val tag2 get() = getTag2()
    @get:JvmName("sprVm")
    protected val vm get() = getVm()

    override fun getVmClass2() = DetailVm::class.java

    override fun getLayoutId() = R.layout.spr_psg_detail_feat

    override fun getTag2() = "SprPsgDetailFeatC"

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        detailLayout = view.findViewById(R.id.spr_psg_detail_layout)
        msgView = view.findViewById(R.id.spr_psg_detail_msg)
        val scroll: ScrollView = view.findViewById(R.id.spr_psg_detail_scroll)
        scrollView = scroll
        scroll.setOnScrollChangeListener { _, _, y, _, _ -> onScroll(2, y, scrollRange(), -1, false) }
        // Returning false leaves the event to the ScrollView, so reporting the touch state does
        // not block scrolling.
        scroll.setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> onScroll(2, scroll.scrollY, scrollRange(), 0, true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onScroll(2, scroll.scrollY, scrollRange(), 1, true)
            }
            false
        }
        msgListener?.onMsgViewShow(NOTICE_TYPE, msgView)
    }

    private fun scrollRange(): Int {
        val scroll = scrollView ?: return 0
        val child = scroll.getChildAt(0) ?: return 0
        // Gives the scrollable distance: content 1800 px tall in a 1200 px view gives 600. Content
        // shorter than the view gives 0, as does a missing view or child.
        return Math.max(0, child.height - scroll.height)
    }

    override fun onDataUpdated(newData: SprPsgDetailModel, isFirst: Boolean) {
        super.onDataUpdated(newData, isFirst)
        onRender(newData, isFirst)
    }

    protected open fun onRender(model: SprPsgDetailModel?, isInit: Boolean) {
        if (model == null) {
            return
        }
        detailLayout?.bind(model, { onDriverClick(model) }, { getActionVm().getClickAction().b(it) })
        msgListener?.onMsgUpdate(NOTICE_TYPE, model.noticeTips)
        msgView?.let { msgListener?.onMsgViewVisibilityChange(NOTICE_TYPE, it, it.visibility) }
        // Runs after the cards and the message visibility have been updated for this model.
        refreshMapMargin()
    }

    private fun onDriverClick(model: SprPsgDetailModel) {
        val user = model.userInfo ?: return
        vm.userInfo.value = user
        // Uses the order id from the launch parameters, not from the loaded model.
        UserProfileLauncher(activity2, store2.orderId, user.id).launch()
    }

    /**
     * 卡片区滚动; touch 0 开始拖动, 1 松手, -1 非拖动
     */
    protected open fun onScroll(scrollState: Int, offset: Int, range: Int, touch: Int, dragging: Boolean) {
    }

    override fun getOverlayViews(): Array<View?> = arrayOf(msgView)

    override fun getTopView(): View? = scrollView

    override fun getBottomView(): View? = null

    companion object {
        const val NOTICE_TYPE = 0
    }
}
