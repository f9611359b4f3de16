/*
 * Gson model for a multi-select label group in the picker: a rich-text title, a name, and
 * selectable CheckLabelItem entries of the type the result data joins with hyphens.
 */
package com.didi.carmate.common.widget.preferencepicker.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel
import com.google.gson.annotations.SerializedName

data class SprPubDrvPreferenceMutliLabelInfo(
        @SerializedName("title")
        val title: BtsRichInfo?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("list")
        val list: List<BtsAACheckLabel.CheckLabelItem>?
) : BtsGsonStruct
