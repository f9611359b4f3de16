/*
 * Price block for the driver's bottom bar: a large bold amount followed by a small unit text. bind
 * sets both texts and uses the bts_price_unit string when the unit is null or empty.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.detail.R

/**
 * 司机底栏的价格: 金额 + 单位(没有时为"元")
 */
class SprDrvPriceView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val digitView = TextView(context)
    private val descView = TextView(context)

    init {
        orientation = HORIZONTAL
        // Bottom gravity lines up the 24sp amount and the 12sp unit along their lower edge.
        gravity = Gravity.BOTTOM
        digitView.textSize = 24f
        digitView.paint.isFakeBoldText = true
        descView.textSize = 12f
        addView(digitView)
        addView(descView)
    }

    fun bind(price: BtsDisplayPrice) {
        digitView.text = price.displayPrice
        // An empty unitDesc is treated like a missing one, not shown as blank.
        descView.text = if (price.unitDesc.isNullOrEmpty()) ResUtils.getString(R.string.bts_price_unit) else price.unitDesc
    }
}
