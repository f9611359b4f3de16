/*
 * Shows a driver's price card. The layout's title, price suffix and description texts are filled
 * from a price model, and a label appears only when it has text. bindPriceInfo stores the model in
 * a field that the whole-view click listener reads at click time. A tap therefore opens the detail
 * link of the latest binding, when that link is non-empty.
 */
package com.didi.carmate.spr.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.publish.R
import com.didi.carmate.spr.publish.drv.model.SprPubDrvPriceInfo

class SprPubDrvPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val priceSuffixView: TextView
    private val descView: TextView
    private val infoIcon: ImageView
    private val labelView: TextView
    /**
     * Last model passed to bindPriceInfo, null until then. The click listener reads it, so binding
     * null makes taps do nothing.
     */
    private var priceInfo: SprPubDrvPriceInfo? = null

    init {
        View.inflate(context, R.layout.spr_pub_drv_price_view, this)
        titleView = findViewById(R.id.spr_pub_drv_price)
        priceSuffixView = findViewById(R.id.spr_pub_drv_price_suffix)
        descView = findViewById(R.id.spr_pub_drv_price_desc)
        infoIcon = findViewById(R.id.spr_pub_drv_price_info)
        labelView = findViewById(R.id.spr_drv_price_label)
        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                // An absent or empty detail link makes the tap a no-op; otherwise the link goes to
                // the dispatcher with this view's context.
                priceInfo?.detailUrl?.takeIf { it.isNotEmpty() }?.let {
                    Dispatcher.getInstance().dispatch(context, it)
                }
            }
        })
    }

    fun bindPriceInfo(priceInfo: SprPubDrvPriceInfo?) {
        this.priceInfo = priceInfo
        // A null model only clears the stored field, so the texts and label keep whatever the
        // previous binding showed.
        priceInfo?.let {
            // Each missing rich text is replaced by an empty string, so no value from an earlier
            // binding stays on screen.
            if (it.title != null) {
                it.title.bindView(titleView)
            } else {
                titleView.text = ""
            }

            if (it.priceSuffix != null) {
                it.priceSuffix.bindView(priceSuffixView)
            } else {
                priceSuffixView.text = ""
            }

            if (it.desc != null) {
                it.desc.bindView(descView)
            } else {
                descView.text = ""
            }

            val label = it.label
            // Null and empty labels both hide the view. Show is called before the text is set, so
            // a label hidden by an earlier binding reappears.
            if (label.isNullOrEmpty()) {
                DensityUtils.hide(labelView)
            } else {
                DensityUtils.show(labelView)
                labelView.text = label
            }
        }
    }
}
