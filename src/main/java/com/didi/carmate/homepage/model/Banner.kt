/*
 * Holds one home-page banner parsed from JSON, with each field bound to its snake_case key by
 * SerializedName. It hands its mk_id, mk_flag, channel_id and trade values to BtsOpDataSource
 * callers through plain getters.
 */
package com.didi.carmate.homepage.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.theonebts.operation.api.BtsOpDataSource
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean
import com.google.gson.annotations.SerializedName

/**
 * banner
 *
 */
class Banner : BtsGsonStruct, BtsOpDataSource {
    @SerializedName("mk_id")
    var mkID: String = ""
    @SerializedName("mk_flag")
    var mKFlag: Int = 0
    @SerializedName("channel_id")
    var channelID: String = ""
    /**
     * If this is null or empty, BtsHpBannerView uses a background drawable chosen by role instead
     * of loading an image.
     */
    @SerializedName("pic")
    var pic: String? = null
    @SerializedName("desc")
    var desc: BtsRichInfo? = null
    /**
     * BtsHpBannerView reads the scheme from this to decide where entrance clicks go.
     */
    @SerializedName("entrance")
    var entrance: Entrance? = null
    @SerializedName("trade")
    var thirdPartyBean: BtsOpThirdPartyBean? = null

    override fun getMkId(): String {
        return mkID
    }

    override fun getMkFlag(): Int {
        return mKFlag
    }

    override fun getChannelId(): String {
        return channelID
    }

    override fun getData(): BtsOpThirdPartyBean? {
        return thirdPartyBean
    }
}
