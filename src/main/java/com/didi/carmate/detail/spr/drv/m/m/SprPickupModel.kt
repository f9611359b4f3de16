/*
 * Gson-mapped pickup data: a rich-text title, a status flag and an animation URL, each nullable
 * and null when the JSON key is absent.
 */
package com.didi.carmate.detail.spr.drv.m.m

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class SprPickupModel(
        @SerializedName("title")
        var title: BtsRichInfo? = null,
        @SerializedName("status")
        var status: Boolean? = null,
        @SerializedName("animation_url")
        var animationUrl: String? = null
) : BtsGsonStruct
