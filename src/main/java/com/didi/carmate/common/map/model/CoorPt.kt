/*
 * Immutable lat/lng pair parsed from JSON. As a data class, it compares by value.
 */
package com.didi.carmate.common.map.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class CoorPt(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double) : BtsGsonStruct {
}
