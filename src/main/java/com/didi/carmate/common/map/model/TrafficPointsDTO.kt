/*
 * Gson-mapped holder for a nullable status string and a nullable list of CoorPt geo points.
 */
package com.didi.carmate.common.map.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class TrafficPointsDTO(
        @SerializedName("status") var mStatus: String? = null,
        @SerializedName("geo") var mGeo: List<CoorPt>? = null
) : BtsGsonStruct
