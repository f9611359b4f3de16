/*
 * Callbacks that one waypoint item uses to report its edits and its removal; each callback passes
 * the item itself, so a single listener can serve every item in the header.
 */
package com.sdk.address.waypointV6.listener

import android.text.Editable
import com.sdk.address.waypointV6.widget.WayPointCityAndAddressContainerV6

/**
 * 单个途经点 View 的事件：地址、城市输入变化，途经点被删除
 */
interface CityAndAddressItemListener {
    fun onAddressTextChanged(s: Editable, container: WayPointCityAndAddressContainerV6)

    fun onCityTextChanged(s: Editable, container: WayPointCityAndAddressContainerV6)

    fun onWayPointRemoved(container: WayPointCityAndAddressContainerV6)
}
