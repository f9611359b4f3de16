/*
 * A price view that never shows the carpool switch, since setPriceList reads showSwitch only after
 * construction.
 */
package com.didi.carmate.publish.widget.pricearea

import android.content.Context
import android.util.AttributeSet

/**
 * 一口价样式：只展示选中的价格
 */
class BtsPubPriceViewOne @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BtsPubPriceViewOnline(context, attrs) {
    override val showSwitch = false
}
