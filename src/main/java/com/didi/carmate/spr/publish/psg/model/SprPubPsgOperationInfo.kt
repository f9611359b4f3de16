package com.didi.carmate.spr.publish.psg.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

/**
 * @Description 运营信息
 */
data class SprPubPsgOperationInfo(
        @SerializedName("title") val title: BtsRichInfo?,
        @SerializedName("desc") val desc: BtsRichInfo?,

        @SerializedName("width") val width: Int?,

        @SerializedName("height") val height: Int?,

        @SerializedName("img") val imgUrl: String?,

        @SerializedName("url") val url: String?

) : BtsGsonStruct
