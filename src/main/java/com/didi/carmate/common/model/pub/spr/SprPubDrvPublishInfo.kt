/*
 * Gson-mapped response carrying a route id, a scheme string and an is_refresh_home integer, on top
 * of whatever BtsPubBaseResponse declares.
 */
package com.didi.carmate.common.model.pub.spr

import com.didi.carmate.common.model.pub.BtsPubBaseResponse
import com.google.gson.annotations.SerializedName

data class SprPubDrvPublishInfo(
        @SerializedName("route_id") val routeId: String?,
        @SerializedName("scheme") val scheme: String?,
        @SerializedName("is_refresh_home") var isRefreshHome: Int?
) : BtsPubBaseResponse()
