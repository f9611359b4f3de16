/*
 * Gson fills this class from JSON keys named by SerializedName. A missing height or width comes
 * through as 0, and a missing string comes through as null.
 */
package com.didi.carmate.detail.net.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class BtsDetailH5Model(
    /** h5高度 */
    @SerializedName("height")
    val h5Height: Int,

    /** h5宽度 */
    @SerializedName("width")
    val h5Width: Int,

    /** h5资源地址 */
    @SerializedName("url")
    val h5Url: String?,

    /** 跳转地址 */
    @SerializedName("target_url")
    val targetUrl: String?,

    @SerializedName("mk_id")
    val mkId: String?,

    @SerializedName("mk_flag")
    val mkFlag: String?,

    @SerializedName("channel_id")
    val channelId: String?

) : BtsGsonStruct
