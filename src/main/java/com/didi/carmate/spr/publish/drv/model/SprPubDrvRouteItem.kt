/*
 * Gson-filled display text for one route: a label, cost time and ETA text, each null when its key
 * is absent.
 */
package com.didi.carmate.spr.publish.drv.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class SprPubDrvRouteItem(

    @SerializedName("label")
    val label: String?,

    @SerializedName("cost_time")
    val costTime: String?,

    @SerializedName("eta_text")
    val etaText: String?
) : BtsGsonStruct
