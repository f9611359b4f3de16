/*
 * Pairs one route's coordinate points, read from the geo key, with a rich-text label; both fields
 * are nullable after parsing.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.map.model.CoorPt
import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class ListRoute(@SerializedName("geo") var ptArray: List<CoorPt>?,
                     @SerializedName("label")
                     var label: BtsRichInfo?) :
        BtsGsonStruct
