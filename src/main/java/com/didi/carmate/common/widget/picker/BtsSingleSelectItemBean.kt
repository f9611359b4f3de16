/*
 * Gson-mapped option of a single-select picker, also Serializable, with the selection stored as a
 * nullable number.
 */
package com.didi.carmate.common.widget.picker

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BtsSingleSelectItemBean(
        @SerializedName("select_text")
        val selectText: String?,
        @SerializedName("display_text")
        val displayText: String?,
        @SerializedName("value")
        val value: String?,
        @SerializedName("select")
        var select: Int?
) : BtsGsonStruct, Serializable {
    /**
     * Only 1 counts as selected; 0, any other number or null reads as unselected, and setSelect
     * writes just 1 or 0.
     */
    fun isSelect(): Boolean {
        return select == 1
    }

    fun setSelect(isSelect: Boolean) {
        select = if (isSelect) 1 else 0
    }
}
