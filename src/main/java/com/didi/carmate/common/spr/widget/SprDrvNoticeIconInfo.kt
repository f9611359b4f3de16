/*
 * Gson-mapped icon description whose width and height give an aspect ratio for sizing the icon.
 */
package com.didi.carmate.common.spr.widget

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class SprDrvNoticeIconInfo(
        @SerializedName("url")
        val iconLeft: String?,
        @SerializedName("width")
        val width: Int?,
        @SerializedName("height")
        val height: Int?
) : BtsGsonStruct {
    fun getAspectRatio(): Float {
        // Returns 0 when either side is missing or non-positive; for example, width 68 and height
        // 34 give 2.0.
        if (width != null && width > 0 && height != null && height > 0) {
            return width * 1F / height
        }
        return 0F
    }
}
