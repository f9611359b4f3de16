/*
 * Gson-filled map data for one route: a list of CoorPt points plus a label and ETA text, each null
 * when its key is absent.
 */
package com.didi.carmate.spr.publish.drv.model

import com.didi.carmate.common.map.model.CoorPt
import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class SprPubDrvRouteMapInfo(

    @SerializedName("geo")
    val geoList: List<CoorPt>?,

    @SerializedName("label")
    val label: String?,

    @SerializedName("eta_text")
    val etaText: String?
) : BtsGsonStruct
