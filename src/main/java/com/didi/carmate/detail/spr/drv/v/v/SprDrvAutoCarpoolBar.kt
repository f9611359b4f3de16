/*
 * Shows the dynamic-carpool bar: an icon, a title and a switch image whose selected state reflects
 * the carpool card status. The bar only displays state and sets no click handling, so callers
 * fetch the switch through getSwitch and attach their own listener.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel

/**
 * <pre>
 * desc   : 动态拼车bar
 * </pre>
 */

class SprDrvAutoCarpoolBar @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivCarpoolSwitch: ImageView

    init {
        initViews()
    }

    fun initViews() {
        View.inflate(context, R.layout.spr_drv_auto_carpool_layout, this)
        // Orientation, gravity and background are set in code on the bar itself, independent of
        // what the inflated layout defines for its children.
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.spr_card_bg)
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        ivCarpoolSwitch = findViewById(R.id.iv_carpool_switch)
    }

    /**
     * Does nothing when the model or its carpoolCard is null, leaving the previous icon, title and
     * switch state in place.
     */
    fun bind(model: SprDrvDetailModel?) {
        val carpoolCard = model?.carpoolCard
        if (carpoolCard != null) {
            val imageLoader = ImageLoader2.get(context)
            imageLoader.load(carpoolCard.title?.icon, ivIcon)
            carpoolCard.title?.bindView(tvTitle)
            // Any non-zero status selects the switch: status 0 shows it unselected, while 1 or 2
            // both show it selected.
            ivCarpoolSwitch.isSelected = carpoolCard.status != 0
        }
    }


    fun getSwitch(): ImageView = ivCarpoolSwitch
}
