/*
 * Base setting item that maps name, title and unfold_status from JSON, exposes the numeric status
 * as a Boolean pair of getter and setter, and keeps a divider flag that is not serialized.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

open class BtsAbsSettingItem : BtsDividerSettingItem, BtsGsonStruct {
    companion object {
        const val NOT_SUPPORT_COLLAPSE = -1
    }

    @SerializedName("name")
    var name: String? = null

    @SerializedName("title")
    var title: BtsRichInfo? = null

    @SerializedName("unfold_status")
    var unfoldStatus: Int? = 0

    /**
     * Only status 1 reads as unfolded; null, 0 or any other number gives false.
     */
    val isUnfold: Boolean
        get() = unfoldStatus?.let { it == 1 } ?: false

    /**
     * Java sees this as setUnfoldStatus, and it only ever writes 1 or 0.
     */
    @JvmName("setUnfoldStatus")
    fun isUnfold(isUnfold: Boolean) {
        unfoldStatus = if (isUnfold) 1 else 0
    }

    /**
     * Transient keeps this flag out of Gson and Java serialization, so it never comes from JSON
     * and starts as true.
     */
    @Transient private var isShowDivider: Boolean = true

    fun isShowDivider() = isShowDivider

    final override fun setShowDivider(isShow: Boolean) {
        isShowDivider = isShow
    }
}
