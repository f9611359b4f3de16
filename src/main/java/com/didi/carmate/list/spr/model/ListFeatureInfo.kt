/*
 * Holds the display data for one feature banner. Gson fills it using the SerializedName keys, with
 * a rich-text title and subtitle and a url to open on tap.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class ListFeatureInfo(
        @SerializedName("icon_url") var icon: String?,
        @SerializedName("bg_color") var bgColor: String?,
        var title: BtsRichInfo?,
        @SerializedName("subtitle") var subTitle: BtsRichInfo?,
        var url: String?,
        var type: Int?,
        @SerializedName("go_text") var goText: String?,
        @SerializedName("go_bgcolor") var goTextBgColor: String?,
        @SerializedName("start_bg_color") var startBgColor: String?,
        @SerializedName("end_bg_color") var endBgColor: String?,
        @SerializedName("bg_url") var bgUrl: String? // 背景图
) : BtsGsonStruct {

        /**
         * Only type 1 yields an event name, so a null type or any other value returns null, which
         * callers must handle.
         */
        fun getEventType(): String? = type?.let {
                when (it) {
                        1 -> "beat_d_wait_add_station_ck"
                        else -> null
                }
        }
}
