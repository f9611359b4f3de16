/*
 * Hands a TextView to the rich info's bindView, or clears its text for null.
 */
package com.didi.carmate.widget.richtext

import android.widget.TextView
import com.didi.carmate.common.richinfo.BtsRichInfo

/**
 * 用富文本设置文字; 为空时清空
 */
fun TextView.bindView(info: BtsRichInfo?) {
    if (info == null) {
        text = null
    } else {
        info.bindView(this)
    }
}
