/*
 * An alternative SprByWayPickupView shown as a single centred text button rather than an
 * icon-and-title bar. bind wires the button to the caller's listener only when pickup data exists.
 * setActionSelected swaps the button's text and colour between an in-progress look and an idle
 * look, so the label follows whatever state the caller sets.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.ShadowLayout
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel

class SprDrvBywayPickupRadarButton @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0)
    : SprByWayPickupView(context, attrs, defStyleAttr) {

    lateinit var actionBtn: TextView
    lateinit var shadowLayout: ShadowLayout
    lateinit var rippleLottieView: LottieAnimationView

    init {
        initViews()
    }

    fun initViews() {
        orientation = LinearLayout.HORIZONTAL
        // Centred horizontally, unlike the pickup bar, which centres its children vertically.
        gravity = Gravity.CENTER_HORIZONTAL
        View.inflate(context, R.layout.spr_drv_byway_pickup_layout_new, this)

        actionBtn = findViewById(R.id.spr_detail_drv_by_way_button)
        shadowLayout = findViewById(R.id.spr_detail_drv_by_way_button_shadow_layout)
    }

    /**
     * No pickup content is displayed here; the model is checked only to decide whether taps are
     * forwarded.
     */
    override fun bind(data: SprDrvDetailModel, listener: OnClickListener) {

        if (data.pickup != null) {
            actionBtn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    listener.onClick(v)
                }
            })
        }

    }

    override fun setActionSelected(selected: Boolean) {
        actionBtn.isSelected = selected
        // Reads back the flag just set. Selected shows the stop-matching label in dark grey;
        // unselected shows the start-matching prompt in white. Both colours are fully opaque ARGB
        // values.
        if (actionBtn.isSelected) {
            actionBtn.setTextColor(Color.parseColor("#FF4A555B"))
            actionBtn.text = "停止匹配"
        } else {
            actionBtn.setTextColor(Color.parseColor("#FFFFFFFF"))
            actionBtn.text = "开始匹配乘客"
        }
    }


}
