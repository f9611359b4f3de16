/*
 * Binds a BtsDisplayPrice to a price row. The row shows the amount, a unit text and tags. When the
 * price has a detail URL, it also shows an info icon and makes the whole view clickable, and a
 * click passes the same price back to the supplied PriceDetailListener.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.widget.BtsSingleLineLayout
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.cm.BtsOrderPriceView

class SprPsgPrePriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val digitView: TextView
    private val descView: TextView
    private val tagLayout: BtsSingleLineLayout
    private val infoIcon: View

    init {
        View.inflate(context, DetailResources.layout.spr_psg_pre_price_view, this)
        digitView = findViewById(DetailResources.id.spr_psg_pre_price_digit)
        descView = findViewById(DetailResources.id.spr_psg_pre_price_desc)
        tagLayout = findViewById(DetailResources.id.spr_psg_pre_price_tag)
        infoIcon = findViewById(DetailResources.id.spr_psg_pre_price_i)
    }

    fun bindPrice(price: BtsDisplayPrice, listener: BtsOrderPriceView.PriceDetailListener?) {
        // If unitDesc is null or empty, the text falls back to the bts_price_unit string resource.
        val desc = if (!TextUtils.isEmpty(price.unitDesc)) {
            price.unitDesc
        } else {
            ResUtils.getString(DetailResources.string.bts_price_unit)
        }
        digitView.text = price.displayPrice
        descView.text = desc
        tagLayout.bindTags(price.tags, true, DetailResources.color.bts_lable_normal_color)

        // Without a detail URL, the icon is hidden and any click listener from an earlier bind is
        // cleared, so the row can no longer open price details.
        if (price.detailUrl.isNullOrEmpty()) {
            DensityUtils.hide(infoIcon)
            setOnClickListener(null)
        } else {
            DensityUtils.show(infoIcon)
            setOnClickListener(PriceClickListener(listener, price))
        }
    }

    /**
     * Keeps the bound price so that the click reports what was shown. If the listener is null, a
     * click does nothing.
     */
    private class PriceClickListener(
        private val listener: BtsOrderPriceView.PriceDetailListener?,
        private val price: BtsDisplayPrice
    ) : OnClickListener {
        override fun onClick(v: View?) {
            listener?.onPriceDetailClick(price)
        }
    }
}
