/*
 * A text view for the price area's notices: setText shows it with rich text, and dismiss hides it.
 * The click listener is stored apart and attached only by enableClick. reset clears the text and
 * detaches the listener, so a later enableClick can attach the same listener again.
 */
package com.didi.carmate.publish.widget.pricearea

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.ViewUtils

/**
 * 价格区域的提示文字（计算中、失败点击重试、未开通）
 */
class BtsPubPriceNetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var clickListener: OnClickListener? = null

    fun setText(text: BtsRichInfo) {
        ViewUtils.show(this)
        text.bindView(this)
    }

    fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    fun enableClick() {
        setOnClickListener(clickListener)
    }

    fun reset() {
        text = ""
        setOnClickListener(null)
    }

    fun dismiss() {
        ViewUtils.hide(this)
    }
}
