/*
 * Gson-mapped card made of rich-text title, description and link text, a message URL and an
 * avatar. No parameter has a default, so absent keys stay null.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class BtsListAPsgMultiCardModel(
    @SerializedName("title")
    val title: BtsRichInfo?,
    @SerializedName("desc")
    val desc: BtsRichInfo?,
    @SerializedName("link_desc")
    val linkDesc: BtsRichInfo?,
    @SerializedName("msg_url")
    val msgUrl: String?,
    @SerializedName("avatar")
    val avatar: BtsListAvatarModel?
) : BtsBaseObject()
