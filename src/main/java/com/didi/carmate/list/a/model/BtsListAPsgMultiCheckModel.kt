/*
 * Gson-mapped passenger multi-check response holding a title, two card models of the same type, an
 * optional auto-strive block and two user actions; needShowAutoStrive reports whether the
 * auto-strive block was present.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

data class BtsListAPsgMultiCheckModel(
        @SerializedName("native_title")
        val nativeTitle: String?,
        @SerializedName("safe_card")
        val safeCardModel: BtsListAPsgMultiCardModel?,
        @SerializedName("record")
        val recordModel: BtsListAPsgMultiCardModel?,
        @SerializedName("auto_strive")
        val autoStriveModel: BtsListAutoStriveModel?,
        @SerializedName("auth_btn")
        val authBtn: BtsUserAction?,
        @SerializedName("auth_record_btn")
        val authRecordBtn: BtsUserAction?
) : BtsBaseObject() {

    /**
     * True whenever the "auto_strive" key parsed into an object, whatever its status or text
     * fields hold.
     */
    fun needShowAutoStrive(): Boolean = autoStriveModel != null

}
