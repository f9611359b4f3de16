/*
 * Reports clear-icon taps and clear-icon visibility changes from an erasable input box.
 */
package com.sdk.address.waypointV6.widget

/**
 * 途经点输入框的清空事件：点了清空图标，清空图标显示或隐藏
 */
interface WayPointEditListener {
    fun onClear()

    fun onClearIconVisibilityChanged(visible: Boolean)
}
