/*
 * Top bar of a driver order card that shows the start and end names, the time view, optional route
 * notes and the price. bind pushes one CardInfo into all of them and hands the price view its
 * detail callback; setTraceId only forwards to the time view, so it should come before bind.
 */
package com.didi.carmate.detail.pre.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsFlowLayout
import com.didi.carmate.detail.R
import com.didi.carmate.detail.util.ListUtils
import com.didi.carmate.detail.cm.BtsOrderPriceView
import com.didi.carmate.detail.net.model.BtsDetailModelV2

/**
 * 司机接单信息卡片顶层view
 */
class BtsPreDrvOrderInfoBar @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val startLayout: LinearLayout
    private val endLayout: LinearLayout
    private var startText: TextView
    private var endText: TextView
    private var timeView: BtsPreDriverTimeView
    private var routeNoteStuff: View
    private var noteFlowLayout: BtsFlowLayout
    private var noteIcon: View
    private var priceView: BtsOrderPriceView
    /**
     * Returned by onTouchEvent: true consumes touches that reach the bar, false lets them pass to
     * parent views.
     */
    private var canTouch = true

    init {
        // The bar draws nothing itself, so its own onDraw is skipped.
        setWillNotDraw(true)
        inflate(context, R.layout.bts_pre_drv_order_info_bar_layout, this)

        startLayout = findViewById(R.id.order_start_layout)
        endLayout = findViewById(R.id.order_end_layout)
        startText = findViewById(R.id.order_start_tv)
        endText = findViewById(R.id.order_end_tv)
        timeView = findViewById(R.id.order_time_layout)
        routeNoteStuff = findViewById(R.id.route_note_stuff)
        noteFlowLayout = findViewById(R.id.order_note_tv)
        noteIcon = findViewById(R.id.order_note_icon)
        priceView = findViewById(R.id.price_stuff)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return canTouch
    }

    fun bind(info: BtsDetailModelV2.Card.CardInfo?, isInvite : Boolean, callback: BtsOrderPriceView.PriceDetailListener?) {
        // A null info leaves all previously bound content in place.
        if (info == null) {
            return
        }
        ViewUtils.visible(timeView)
        timeView.bind(info, isInvite)
        TextViewUtils.bindText(startText, info.fromName, false)
        TextViewUtils.bindText(endText, info.toName, false)

        // Notes are capped at two rows; with no notes the route note block is hidden.
        if (!ListUtils.isEmpty(info.noteInfos)) {
            routeNoteStuff.visibility = View.VISIBLE
            noteFlowLayout.setMaxRows(2)
            noteFlowLayout.bindNotes(info.noteInfos, 8, 12,
                    R.color.bts_palette_text_major, true)
        } else {
            routeNoteStuff.visibility = View.GONE
        }

        // The listener is handed over on every bind, null included.
        priceView.updatePrice(info.isFree, info.displayPrice)
        priceView.setBizCallback(callback)
    }

    fun setCanTouch(canTouch: Boolean) {
        this.canTouch = canTouch
    }

    fun  setTraceId (traceId :String?){
        this.timeView.setTraceId(traceId);
    }
}
