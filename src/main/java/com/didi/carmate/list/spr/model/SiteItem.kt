/*
 * Holds one site entry that Gson reads from JSON: rich-text name, description and label,
 * coordinates and ids. Its integer flags isAdd and fromSug count as true only when they equal 1.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SiteItem(
    @SerializedName("name")
    var name: BtsRichInfo?,

    @SerializedName("desc")
    var desc: BtsRichInfo?,

    @SerializedName("label")
    var label: BtsRichInfo?,

    @SerializedName("is_add")
    var isAdd: Int,

    var lat: Double,

    var lng: Double,

    @SerializedName("poi_id")
    var poiId: String?,

    @SerializedName("from_sug")
    var fromSug: Int,
    @SerializedName("station_id")
    var stationId: String?
) : Serializable {


    /**
     * 改变状态
     */
    fun reverseIsSiteAdd() {
        // Any value other than 1, including 0 or an unexpected 2, becomes 1, and only 1 becomes 0,
        // so repeated calls alternate.
        isAdd = if (isAdd == 1) 0 else 1
    }

    fun isSiteAdd(): Boolean {
        return isAdd == 1
    }

    fun isFromSug(): Boolean {
        return fromSug == 1
    }

}
