/*
 * Gson-mapped walking data, where route_points fills pts and info_text fills info, each left null
 * when absent.
 */
package com.didi.carmate.detail.spr.psg.m.m

import com.didi.carmate.common.map.model.CoorPt
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class SprPsgDetailWalkModel(
        @SerializedName("route_points") var pts: List<CoorPt>? = null,
        @SerializedName("info_text") var info: BtsRichInfo? = null
) : BtsBaseObject()
