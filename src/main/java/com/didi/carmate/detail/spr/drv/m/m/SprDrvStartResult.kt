/*
 * Gson-mapped result that carries a scheme string alongside the inherited alert fields.
 */
package com.didi.carmate.detail.spr.drv.m.m

import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.google.gson.annotations.SerializedName

data class SprDrvStartResult(
        @SerializedName("scheme")
        var scheme: String?
) : BtsBaseAlertInfoObject()
