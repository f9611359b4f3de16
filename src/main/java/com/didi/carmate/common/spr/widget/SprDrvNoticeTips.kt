/*
 * Gson-mapped notice tip whose helpers turn raw fields into display decisions: whether it can be
 * closed, whether the icon shows, and how long it is displayed.
 */
package com.didi.carmate.common.spr.widget

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class SprDrvNoticeTips(
    @SerializedName("desc")
    val text: BtsRichInfo?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("icon")
    val iconInfo: SprDrvNoticeIconInfo?,
    @SerializedName("close_enable")
    val closeEnable: Int?,
    @SerializedName("duration")
    val duration: Int?
) : BtsGsonStruct {

    fun canClose():Boolean{
        // Only 1 enables closing; null or any other value disables it.
        return closeEnable == 1
    }

    fun canShowIcon(): Boolean{
        return !iconInfo?.iconLeft.isNullOrEmpty()
    }

    fun getDurationMS(defaultSeconds: Int = 5): Long {
        val d = duration ?: defaultSeconds
        // A null or non-positive duration falls back to the default: null gives 5000 ms and 3
        // gives 3000 ms.
        return (if (d > 0) d else defaultSeconds) * 1000L
    }
}
