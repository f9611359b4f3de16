/*
 * Describes one area entry parsed from JSON: a type code and a send area with a destination
 * prompt, links, a top notice and fixed routes. Some SendArea fields have no @SerializedName. Gson
 * matches those by their Kotlin field names, and code can also fill them after parsing.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRouteList
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeGuessPoiModel
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeTopNoticeModel
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

open class BtsHomeSprAreaItem : BtsGsonStruct {

    /**
     * Stays null when the JSON has no type.
     */
    @SerializedName("type")
    var type: Int? = null

    // send 从哪发
    @SerializedName("send_area")
    var sendArea: SendArea = SendArea()

    /**
     * Has a no-arg constructor, so Gson runs its field initializers and absent fields keep their
     * defaults.
     */
    class SendArea : BtsGsonStruct {
        // Has no @SerializedName, so only a JSON key named guessEndAddress fills it.
        var guessEndAddress: BtsHomeGuessPoiModel? = null

        @SerializedName("top_notice")
        var topNotice: BtsHomeTopNoticeModel? = null

        @SerializedName("to_text")
        var toText: String? = null

        @SerializedName("to_url")
        var toUrl: String? = null

        @SerializedName("to_desc")
        var toDesc: BtsRichInfo? = null

        @SerializedName("from_url")
        var fromUrl: String? = null

        @SerializedName("fixed_route")
        var fixRoute: BtsHomeFixedRouteList? = null

        // Has no @SerializedName and starts at 0, so it stays 0 unless a fromSource key is present
        // or code sets it.
        var fromSource = 0

        // Has no annotation, so it is matched by the name startAddress.
        var startAddress: Address? = null

    }

}
