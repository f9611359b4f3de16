/*
 * Binds the pre-trip bottom bar. The price view and the action button are each hidden when their
 * data is null, and otherwise shown and bound. The price listener goes to the price view, and
 * button taps are forwarded to actionListener with the bound action.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.cm.ActionListener
import com.didi.carmate.detail.cm.BtsOrderPriceView
import com.didi.carmate.detail.util.ListUtils

/**
 * 行程前详情页底栏: 左边价格(可点开明细), 右边操作按钮(接受邀请).
 */
class SprPsgPrsBottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val priceView: SprPsgPrePriceView
    private val actionButton: Button

    init {
        inflate(context, DetailResources.layout.spr_psg_pre_bottom_bar, this)
        priceView = findViewById(DetailResources.id.spr_psg_pre_bottom_price)
        actionButton = findViewById(DetailResources.id.spr_psg_pre_bottom_btn)
    }

    /**
     * 没有价格或按钮时各自隐藏; 按钮不可用时也回调, 由 listener 判断 action.enable.
     */
    fun bindData(price: BtsDisplayPrice?, action: BtsUserAction?, actionListener: ActionListener,
                 priceListener: BtsOrderPriceView.PriceDetailListener?) {
        if (price == null) {
            DensityUtils.hide(priceView)
        } else {
            DensityUtils.show(priceView)
            // priceListener may be null; it is handed to SprPsgPrePriceView unchanged.
            priceView.bindPrice(price, priceListener)
        }
        if (action == null) {
            DensityUtils.hide(actionButton)
        } else {
            DensityUtils.show(actionButton)
            ListUtils.setActionText(actionButton, action)
            // Each bind replaces the listener, so a tap always reports the action from the latest
            // bind.
            actionButton.setOnClickListener { actionListener.onActionBtnClick(action) }
        }
    }
}
