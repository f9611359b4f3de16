/*
 * Shows one price row per entry of the list given to setPriceList, stacked vertically, and keeps
 * the rows in step with a selected price type. setPriceList drops the old rows, builds and binds a
 * row per price, and wires each row's click to the event and carpool listeners. It then selects
 * the first entry flagged selected and reports a show event. A row click only reports to the
 * listeners. The visible selection changes through setPriceState.
 */
package com.didi.carmate.publish.widget.pricearea

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.didi.carmate.publish.base.model.BtsPubPriceInfo
import com.didi.carmate.publish.base.model.BtsPubRichInfo

/**
 * 多行价格样式：每个价格一行（BtsPubPriceTwoChildView），点选一行即选择它的拼座方式
 */
class BtsPubPriceViewTwo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), PriceAreaView {

    /**
     * Kept in the same order as the price list and the added child views, and reset clears both
     * together.
     */
    private val rows = ArrayList<BtsPubPriceTwoChildView>()
    /**
     * Set through setCarpoolListener and untouched by reset or setPriceList, so it outlives row
     * rebuilds.
     */
    private var carpoolListener: PriceAreaView.CarpoolListener? = null
    /**
     * Replaced on every setPriceList and read when a row is clicked.
     */
    private var eventListener: PriceAreaView.EventListener? = null

    init {
        orientation = VERTICAL
    }

    fun setCarpoolListener(listener: PriceAreaView.CarpoolListener) {
        carpoolListener = listener
    }

    override fun setPriceState(priceType: Int, isSelect: Boolean) {
        // Selecting clears every other row, but deselecting touches only rows of that type.
        // Example: rows of types 1 and 2 with setPriceState(2, true) leave row 1 off and row 2 on.
        // A later setPriceState(2, false) turns row 2 off and leaves row 1 as it was.
        rows.forEach { if (it.getPriceType() == priceType) it.setStatus(isSelect) else if (isSelect) it.setStatus(false) }
    }

    override fun setClickListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

    override fun reset() {
        removeAllViews()
        rows.clear()
    }

    override fun setPriceList(priceType: Int, priceList: List<BtsPubPriceInfo>, bottomInfo: BtsPubRichInfo?, eventListener: PriceAreaView.EventListener?) {
        // Dropping the old rows first keeps repeated calls from stacking rows.
        reset()
        this.eventListener = eventListener
        priceList.forEach { price ->
            val row = BtsPubPriceTwoChildView(context)
            row.bindData(price)
            row.setEventListener(object : BtsPubPriceTwoChildView.EventListener {
                override fun onSelected(price: BtsPubPriceInfo) {
                }

                override fun onClick(view: View, selectType: Int) {
                    // The qualified name reads the field, not the setPriceList parameter that
                    // would otherwise shadow it.
                    this@BtsPubPriceViewTwo.eventListener?.onPriceClick()
                    // Tells the listener whether the clicked row's price is a carpool price. If no
                    // listener was set, nothing happens.
                    carpoolListener?.onCarpoolChanged(price.isCarpoolPrice)
                }
            })
            addView(row)
            rows.add(row)
        }
        // Only the first flagged entry is selected. With none flagged, the rows keep the state
        // bindData gave them.
        priceList.firstOrNull { it.isSelected }?.let { setPriceState(it.priceType, true) }
        // Reported after the rows are added, even for an empty list.
        eventListener?.onPriceShow()
    }
}
