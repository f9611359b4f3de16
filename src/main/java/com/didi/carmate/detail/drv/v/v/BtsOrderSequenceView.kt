/*
 * Shows a row whose ETA text and divider appear only after non-empty rich info is bound. The
 * showETAAndEDA flag can suppress them for every later bind.
 */
package com.didi.carmate.detail.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.widget.ui.BtsTextView

class BtsOrderSequenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var showETAAndEDA: Boolean = true

        set(value) {
            if (!value) {
                ViewUtils.hide(etaView, divider)
            }
            field = value
        }

    private val etaView: BtsTextView
    private val divider: View

    init {
        View.inflate(context, DetailResources.layout.bts_order_sequence_view, this)
        etaView = findViewById(DetailResources.id.bts_detail_order_sequence_eta)
        divider = findViewById(DetailResources.id.bts_detail_order_sequence_divider)
        setBackgroundResource(DetailResources.drawable.spr_psg_detail_go_station_bg)
        gravity = Gravity.CENTER_VERTICAL

        // hidden until rich info is bound
        ViewUtils.hide(etaView, divider)
    }

    fun bindRichInfo(info: BtsRichInfo?) {
        if (!showETAAndEDA) {
            ViewUtils.hide(etaView, divider)
            return
        }

        // Hiding first clears any earlier content, so a null or empty info leaves the ETA area
        // hidden instead of stale.
        ViewUtils.hide(etaView, divider)
        info?.let {
            if (!it.isEmpty()) {
                ViewUtils.show(etaView, divider)
                it.bindView(etaView)
            }
        }
    }
}
