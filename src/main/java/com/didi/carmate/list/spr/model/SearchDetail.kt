/*
 * Holds a search entry's background color, icon url and rich-text leading words, serving as a
 * serializable list item.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.list.common.model.ListItemModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SearchDetail(
        @SerializedName("bg_color") var bgColor: String?,
        @SerializedName("icon_url") var iconUrl: String?,
        @SerializedName("pre_word") var preWord: BtsRichInfo?
) :
        BtsGsonStruct, ListItemModel, Serializable {
    override fun getType() = 2

    /**
     * Declared in the body, so it starts true and is left out of the data class's equals, hashCode
     * and copy.
     */
    var isStartSite = true
}
