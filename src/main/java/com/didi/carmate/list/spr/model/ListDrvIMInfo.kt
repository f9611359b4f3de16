/*
 * Gson model of a driver's IM data: a golden-driver flag and an unread count.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

/**
 * 列表页车主 IM 相关信息
 */
data class ListDrvIMInfo(
        @SerializedName("is_golden_drv") var isGoldenDrv: Int?
) : BtsGsonStruct {
    var unReadMsgCount: Int = 0
    fun isGoldenDrv(): Boolean {
        // Null or any value other than 1 gives false.
        return isGoldenDrv != null && isGoldenDrv == 1
    }
}
