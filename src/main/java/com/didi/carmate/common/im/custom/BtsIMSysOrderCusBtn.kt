/*
 * Holds one button parsed by Gson from the JSON keys type, text and link, all nullable, so a
 * missing key gives null.
 */
package com.didi.carmate.common.im.custom

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BtsIMSysOrderCusBtn(
    @SerializedName("type") val type: Int?,
    // 按钮文案
    @SerializedName("text") val text: String?,
    // 对应按钮动作时的跳转链接
    @SerializedName("link") val link: String?
) : BtsGsonStruct, Serializable
