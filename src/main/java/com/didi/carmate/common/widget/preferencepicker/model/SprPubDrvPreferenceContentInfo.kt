/*
 * Gson wrapper for the picker's content_list, one entry per section.
 */
package com.didi.carmate.common.widget.preferencepicker.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class SprPubDrvPreferenceContentInfo(
        @SerializedName("content_list")
        val contentList: List<SprPubDrvPreferenceContentListInfo>?
) : BtsGsonStruct
