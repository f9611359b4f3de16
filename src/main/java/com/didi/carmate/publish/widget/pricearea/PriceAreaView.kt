/*
 * Contract for a price area: callers fill it with setPriceList, switch selection with
 * setPriceState and clear it with reset. The two nested interfaces carry the carpool choice and
 * show/click events back out.
 */
package com.didi.carmate.publish.widget.pricearea

import android.view.View
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.publish.base.model.BtsPubPriceInfo
import com.didi.carmate.publish.base.model.BtsPubRichInfo

/**
 * 价格区域：按价格样式展示价格列表，或展示一段提示（计算中、失败重试、未开通）
 */
interface PriceAreaView {

    /** 用户选择拼座与否 */
    interface CarpoolListener {
        fun onCarpoolChanged(carpool: Boolean)
    }

    /** 价格展示与点击（埋点） */
    interface EventListener {
        fun onPriceShow()
        fun onPriceClick()
    }

    /**
     * Empty by default, so implementations that show no such text need not override it.
     */
    fun setNetText(text: BtsRichInfo) {}

    /** 选中（或取消）某一价格类型 */
    fun setPriceState(priceType: Int, isSelect: Boolean)

    fun setClickListener(listener: View.OnClickListener?)

    fun reset()

    fun setPriceList(priceType: Int, priceList: List<BtsPubPriceInfo>, bottomInfo: BtsPubRichInfo?, eventListener: EventListener?)
}
