/*
 * Controller for the content of the by-way driver trip page, drawn over the map. onViewCreated
 * finds the back button, message bar, content container and bottom bar, and reports the message
 * bar to the listener. It then builds a SprDrvDetailFullC in the full container, with a
 * DetailContext that shares this page's activity, content view, timer and store. onDataUpdated
 * binds the bottom bar, passes notice tips and the message bar's visibility to the listener, then
 * refreshes the map margins. setListener must be called before the view is created, or the first
 * onMsgViewShow is skipped.
 */
package com.didi.carmate.detail.spr.drv.v.c

import android.view.View
import android.view.ViewGroup
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.v.c.BtsBaseMapFeatC
import com.didi.carmate.detail.cm.BtsDetailMsgView
import com.didi.carmate.detail.cm.DetailMsgView
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel
import com.didi.carmate.detail.spr.drv.m.a.SprDrvDetailStore
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.detail.spr.drv.v.v.SprDrvBottomBar

/**
 * 顺路司机行程详情的内容: 返回、消息条、卡片区(SprDrvDetailFullC)与底部的收入和按钮; 按钮交给页面的 ActionExecutor,
 * 返回与消息交给页面(DetailListener).
 */
open class SprDrvDetailFeatC(context: DetailContext) :
        BtsBaseMapFeatC<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel>(context) {

    /**
     * Implemented by the page; this controller always passes NOTICE_TYPE as the type.
     */
    interface DetailListener {
        fun onBackRequested()

        fun onNoticeTipsChanged(type: Int, tips: List<OrderNotice>?)

        fun onMsgViewShow(type: Int, msgView: DetailMsgView?)

        fun onMsgViewVisibilityChange(type: Int, msgView: DetailMsgView, visibility: Int)
    }

    private var listener: DetailListener? = null
    private var content: View? = null
    private var msgView: BtsDetailMsgView? = null
    private var bottomBar: SprDrvBottomBar? = null
    /**
     * Set once onViewCreated has built the card area; null before that.
     */
    var fullC: SprDrvDetailFullC? = null
        private set

    /** 卡片区顶部(其上露出地图)在页面中的位置 */
    val topCardOffset: Int
        get() = content?.top ?: 0

    fun setListener(listener: DetailListener) {
        this.listener = listener
    }

    override fun getVmClass2() = SprDrvDetailViewModel::class.java

    override fun getLayoutId() = R.layout.spr_drv_detail_feat

    override fun getTag2() = "SprDrvDetailFeatC"

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        content = view.findViewById(R.id.spr_drv_detail_content)
        msgView = view.findViewById(R.id.spr_drv_detail_msg)
        bottomBar = view.findViewById(R.id.spr_drv_detail_bottom)
        view.findViewById<View>(R.id.spr_drv_detail_back).setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                listener?.onBackRequested()
            }
        })
        // Runs before any data arrives, so the page gets the message view as soon as the layout
        // exists; it can be null if the layout lacks that id.
        listener?.onMsgViewShow(NOTICE_TYPE, msgView)

        // 卡片区由 SprDrvDetailFullC 在内容容器里建立
        val full = DetailContext()
        // A new context that copies only these fields. The child gets the full container in place
        // of this controller's container, but shares the same store and timer.
        full.activity = detailContext.activity
        full.container = view.findViewById<ViewGroup>(R.id.spr_drv_detail_full)
        full.contentView = detailContext.contentView
        full.timer = detailContext.timer
        full.store = detailContext.store
        val c = SprDrvDetailFullC(full)
        fullC = c
        addChild(c)
    }

    override fun onDataUpdated(newData: SprDrvDetailModel, isFirst: Boolean) {
        super.onDataUpdated(newData, isFirst)
        // 底部按钮作用于当前这一单
        newData.bottomBtn?.let { if (it.orderId == null) it.orderId = newData.getCurrOrderId() }
        bottomBar?.bind(newData.totalPrice, newData.bottomBtn)
        listener?.onNoticeTipsChanged(NOTICE_TYPE, newData.noticeTips)
        // Sent on every update with the current visibility, not only when it changes.
        msgView?.let { listener?.onMsgViewVisibilityChange(NOTICE_TYPE, it, it.visibility) }
        refreshMapMargin()
    }

    /**
     * Only the message bar counts as an overlay; it is null before onViewCreated.
     */
    override fun getOverlayViews(): Array<View?> = arrayOf(msgView)

    override fun getTopView(): View? = content

    override fun getBottomView(): View? = bottomBar

    companion object {
        /**
         * The only notice type this controller uses, for every listener call.
         */
        const val NOTICE_TYPE = 0
    }
}
