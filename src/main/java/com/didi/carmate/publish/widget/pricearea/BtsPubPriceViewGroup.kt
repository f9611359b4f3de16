/*
 * A container that holds a network-status view and three alternative price layouts and shows at
 * most one of those layouts at a time. setPriceList dismisses the network view, chooses a layout
 * from priceType, stores it as the delegate and passes the list on to it. setPriceState,
 * setClickListener and reset then act on that delegate. Before the first setPriceList these calls
 * reach only the network view, or nothing.
 */
package com.didi.carmate.publish.widget.pricearea

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.publish.R
import com.didi.carmate.publish.base.model.BtsPubPriceInfo
import com.didi.carmate.publish.base.model.BtsPubRichInfo

/**
 * 价格区域封装
 * 直接把数据传给本View，内部根据价格类型，进行实际View的展示和控制
 */
class BtsPubPriceViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), PriceAreaView {

    private val netView: BtsPubPriceNetView

    private val onlineView: BtsPubPriceViewOnline
    private val oneView: BtsPubPriceViewOne
    private val twoView: BtsPubPriceViewTwo

    /**
     * Null until setPriceList runs. It then points to whichever of the three layouts is currently
     * shown.
     */
    private var delegate: PriceAreaView? = null
    private var carpoolListener: PriceAreaView.CarpoolListener? = null

    init {
        inflate(context, R.layout.bts_pub_price_view_container, this)
        netView = findViewById(R.id.bts_pub_price_net_view)
        onlineView = findViewById(R.id.bts_pub_price_view_online)
        oneView = findViewById(R.id.bts_pub_price_view_one)
        twoView = findViewById(R.id.bts_pub_price_view_two)
    }

    /**
     * The listener is handed to all three layouts up front, so switching layouts in setPriceList
     * does not require setting it again.
     */
    fun setCarpoolListener(carpoolListener: PriceAreaView.CarpoolListener) {
        this.carpoolListener = carpoolListener
        onlineView.setCarpoolListener(carpoolListener)
        oneView.setCarpoolListener(carpoolListener)
        twoView.setCarpoolListener(carpoolListener)
    }

    override fun setNetText(text: BtsRichInfo) {
        netView.setText(text)
    }

    override fun setPriceState(priceType: Int, isSelect: Boolean) {
        delegate?.setPriceState(priceType, isSelect)
    }

    /**
     * Only the current delegate gets the listener. A layout picked by a later setPriceList does
     * not receive it, so call this after setPriceList.
     */
    override fun setClickListener(listener: OnClickListener?) {
        netView.setClickListener(listener)
        netView.enableClick()
        delegate?.setClickListener(listener)
    }

    override fun reset() {
        netView.reset()
        delegate?.reset()
    }

    override fun setPriceList(priceType: Int, priceList: List<BtsPubPriceInfo>, bottomInfo: BtsPubRichInfo?, eventListener: PriceAreaView.EventListener?) {
        netView.dismiss()
        // 2 selects twoView and 3 selects oneView. Any other value, for example 0 or 1, falls
        // through to onlineView. The two unused layouts are hidden each time.
        when (priceType) {
            2 -> {
                delegate = twoView
                ViewUtils.hideAll(onlineView, oneView)
                ViewUtils.show(twoView)
            }
            3 -> {
                delegate = oneView
                ViewUtils.hideAll(onlineView, twoView)
                ViewUtils.show(oneView)
            }
            else -> {
                delegate = onlineView
                ViewUtils.hideAll(oneView, twoView)
                ViewUtils.show(onlineView)
            }
        }
        delegate?.setPriceList(priceType, priceList, bottomInfo, eventListener)
    }
}
