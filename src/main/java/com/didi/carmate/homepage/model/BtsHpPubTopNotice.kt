/*
 * Gson fills both fields from the keys content and url; either stays null when its key is absent.
 */
package com.didi.carmate.homepage.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

/**
 * 发布卡片顶部的通知条：图标和文案在 content 中，点击打开 url
 */
class BtsHpPubTopNotice : BtsGsonStruct {

    @SerializedName("content")
    var content: BtsRichInfo? = null

    @SerializedName("url")
    var url: String? = null
}
