package com.didi.carmate.spr.publish.psg.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

/**
 * @Description 一口价实体
 */
data class SprPubPsgPriceInfo(
        @SerializedName("price") val price: String?,
        @SerializedName("price_prefix") val prefix: String?,

        @SerializedName("price_suffix") val suffix: String?,

        @SerializedName("est_price_prefix") val estPricePrefix: String?,

        @SerializedName("est_price") val estPrice: String?,

        @SerializedName("est_price_suffix") val estPriceSuffix: String?,
        @SerializedName("detail_url") val detailUrl: String?,
        @SerializedName("gif_url") val gifUrl: String?
) : BtsGsonStruct
