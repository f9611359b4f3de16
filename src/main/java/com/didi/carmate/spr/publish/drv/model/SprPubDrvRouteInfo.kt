/*
 * Describes one route option. selected is mutable so the client can toggle it, while
 * defaultSelected keeps the server's choice, and each flag reads true only when it is exactly 1.
 */
package com.didi.carmate.spr.publish.drv.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class SprPubDrvRouteInfo(

    @SerializedName("map")
    val mapInfo: SprPubDrvRouteMapInfo?,

    @SerializedName("navi_route_id")
    val naviRouteId: String?,

    @SerializedName("selected")
    var selected: Int?,

    // 服务端设置的默认选中
    @SerializedName("default_selected")
    val defaultSelected: Int?,

    @SerializedName("route_info")
    val routeInfo: SprPubDrvRouteItem?
) : BtsGsonStruct {

    fun isSelected(): Boolean = selected != null && selected == 1

    fun isDefaultSelected(): Boolean = defaultSelected != null && defaultSelected == 1

    /**
     * Stores 1 or 0, so isSelected then returns the flag passed in.
     */
    fun setSelected(selectedFlag: Boolean) {
        selected = if (selectedFlag) 1 else 0
    }
}
