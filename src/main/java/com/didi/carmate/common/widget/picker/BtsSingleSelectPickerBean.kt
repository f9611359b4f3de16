/*
 * Gson-mapped, Serializable single-select picker: an optional rich title and subtitle plus the
 * option list, each null when its JSON field is absent.
 */
package com.didi.carmate.common.widget.picker

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BtsSingleSelectPickerBean(
        @SerializedName("title")
        val title: BtsRichInfo?,
        @SerializedName("sub_title")
        val subTitle: BtsRichInfo?,
        @SerializedName("list")
        val itemList: List<BtsSingleSelectItemBean>?
) : BtsGsonStruct, Serializable
