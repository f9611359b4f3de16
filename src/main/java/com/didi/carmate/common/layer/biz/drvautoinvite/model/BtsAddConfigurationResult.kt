/*
 * Result of adding a configuration: old and new status strings and a toast text from JSON, on top
 * of the alert fields of BtsBaseAlertInfoObject.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import android.text.TextUtils

import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class BtsAddConfigurationResult(
        // 当前状态
        @SerializedName("old_status") val oldStatus: String?,
        // 目标状态
        @SerializedName("new_status") val newStatus: String?,
        // 提示内容
        @SerializedName("toast") val toast: String?
) : BtsBaseAlertInfoObject(), BtsGsonStruct {
    /**
     * Returns false only when both statuses are "0"; for example, old "1" and new "0" returns
     * true, and a null newStatus returns true.
     */
    fun isNeedRefresh(): Boolean {
        return !TextUtils.equals("0", newStatus) || !TextUtils.equals(newStatus, oldStatus)
    }
}
