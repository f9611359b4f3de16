/*
 * Gson-mapped auto-strive block with a nullable integer status and two rich-text fields, any of
 * which may be absent.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class BtsListAutoStriveModel(
        @SerializedName("status")
        val status: Int?,
        @SerializedName("desc")
        val desc: BtsRichInfo?,
        @SerializedName("link_desc")
        val linkDesc: BtsRichInfo?
) : BtsBaseObject()
