/*
 * Callbacks from the waypoint header to its page, covering search input, which bottom panel to
 * show and edit-box focus. The header clones the page parameter for the focused item before it
 * calls onSearchTextChanged.
 */
package com.sdk.address.waypointV6.listener

import android.widget.EditText
import com.sdk.poibase.PoiSelectParam

/**
 * 途经点页头部（WayPointHeaderViewV6）通知页面的事件
 */
interface PoiSelectHeaderViewListener {
    /** 城市输入框文字变化，key 为输入的文字 */
    fun onFilter(addressType: Int, key: String?)

    /** 地址输入框文字变化，param 为当前焦点项对应的参数 */
    fun onSearchTextChanged(addressType: Int, param: PoiSelectParam<*, *>, query: String?)

    /** 需要展示城市列表 */
    fun onCityListRequested()

    /** 需要展示底部地址列表 */
    fun onBottomListRequested()

    /** 需要隐藏添加途经点提示 */
    fun onHideAddTipsRequested()

    /** 焦点项的输入被清空或取消 */
    fun onCancelRequested()

    /**
     * Fired on every focus gain or loss of any item's address box, after the header has done its
     * own focus handling.
     */
    fun onEditTextFocusChanged(hasFocus: Boolean, editText: EditText)
}
