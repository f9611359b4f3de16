package com.didi.carmate.spr.publish.drv.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

/**
 * 拼车费用model
 */
data class SprPubDrvPriceInfo(

    /**
     * 费用明细跳转链接
     */
    @SerializedName("detail_url")
    val detailUrl: String?,

    /**
     * richinfo 费用标题
     */
    @SerializedName("title")
    val title: BtsRichInfo?,

    /**
     * 免费/次 文案
     */
    @SerializedName("price_suffix")
    val priceSuffix: BtsRichInfo?,

    /**
     * 费用说明文案
     */
    @SerializedName("desc")
    val desc: BtsRichInfo?,

    @SerializedName("label")
    val label: String?
) : BtsGsonStruct
