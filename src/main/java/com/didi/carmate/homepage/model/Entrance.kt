/*
 * Gson model whose four fields come from the keys icon, desc, arrow and scheme; any missing key
 * leaves its field null.
 */
package com.didi.carmate.homepage.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

/**
 * banner 右侧的入口：图标、文案、箭头和跳转
 */
class Entrance : BtsGsonStruct {

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("desc")
    var desc: BtsRichInfo? = null

    @SerializedName("arrow")
    var arrow: String? = null

    @SerializedName("scheme")
    var scheme: String? = null
}
