/*
 * Shows one price of a list on a single line, with a carpool checkbox below it when the list has
 * both carpool and non-carpool prices. setPriceList stores the list and event listener, shows the
 * selected price and reports the show. setPriceState then switches the shown price, and the
 * checkbox mirrors it.
 */
package com.didi.carmate.publish.widget.pricearea

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.publish.R
import com.didi.carmate.publish.base.model.BtsPubPriceInfo
import com.didi.carmate.publish.base.model.BtsPubRichInfo

/**
 * 单行价格样式：展示选中的价格，有拼座价格时可切换拼座
 */
open class BtsPubPriceViewOnline @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), PriceAreaView {

    protected open val showSwitch = true
    private val priceView = TextView(context)
    private val switchView = CheckBox(context)
    private var prices: List<BtsPubPriceInfo> = emptyList()
    private var carpoolListener: PriceAreaView.CarpoolListener? = null
    private var eventListener: PriceAreaView.EventListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        priceView.textSize = 16F
        priceView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                eventListener?.onPriceClick()
            }
        })
        switchView.setText(R.string.bts_pub_psnger_carpool)
        // the switch follows setPriceState once the page takes the choice
        switchView.setOnClickListener {
            // CompoundButton toggles before its click listener runs, so carpool is the requested
            // state, and the next line undoes the toggle.
            val carpool = switchView.isChecked
            switchView.isChecked = !carpool
            carpoolListener?.onCarpoolChanged(carpool)
        }
        addView(priceView)
        addView(switchView)
        ViewUtils.hide(switchView)
    }

    fun setCarpoolListener(listener: PriceAreaView.CarpoolListener) {
        carpoolListener = listener
    }

    override fun setPriceState(priceType: Int, isSelect: Boolean) {
        // With isSelect true this finds the price of that type, and with false the first price of
        // another type; e.g. types [1, 2] and setPriceState(1, false) show type 2. No match leaves
        // the view as it is.
        val price = prices.firstOrNull { (it.priceType == priceType) == isSelect } ?: return
        price.price?.bindView(priceView)
        switchView.isChecked = price.isCarpoolPrice
    }

    override fun setClickListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

    override fun reset() {
        // Only the price text is cleared; the list, listener and checkbox state stay.
        priceView.text = ""
    }

    override fun setPriceList(priceType: Int, priceList: List<BtsPubPriceInfo>, bottomInfo: BtsPubRichInfo?, eventListener: PriceAreaView.EventListener?) {
        prices = priceList
        this.eventListener = eventListener
        // Falls back to the first price when none is selected. An empty list returns here, leaving
        // the checkbox as it was and skipping onPriceShow.
        val selected = priceList.firstOrNull { it.isSelected } ?: priceList.firstOrNull() ?: return
        setPriceState(selected.priceType, true)
        if (showSwitch && priceList.any { it.isCarpoolPrice } && priceList.any { !it.isCarpoolPrice }) {
            ViewUtils.show(switchView)
        } else {
            ViewUtils.hide(switchView)
        }
        eventListener?.onPriceShow()
    }
}
