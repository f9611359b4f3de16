/*
 * Holds one operation item parsed from JSON, with each field bound to its snake_case key by
 * SerializedName. It exposes the same mk_id, mk_flag, channel_id and trade values as Banner
 * through the BtsOpDataSource getters.
 */
package com.didi.carmate.homepage.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.theonebts.operation.api.BtsOpDataSource
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean
import com.google.gson.annotations.SerializedName

class OpItem : BtsGsonStruct , BtsOpDataSource {
    @SerializedName("mk_id")
    var mkID: String = ""
    @SerializedName("mk_flag")
    var mKFlag: Int = 0
    @SerializedName("channel_id")
    var channelID: String = ""

    @SerializedName("icon")
    var mIcon: String = ""
    @SerializedName("desc")
    var mDesc: BtsRichInfo? = null
    @SerializedName("scheme")
    var mScheme: String = ""
    /**
     * Read from the "trade" key and handed back as it is by getData; it stays null when that key
     * is absent.
     */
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
