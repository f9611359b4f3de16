/*
 * Describes a response whose result holds the collect name and toast text. The result stays null
 * until it is filled, and its two strings come from the collect_name and collect_toast keys.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

class SprListDrvCollectRouteModel : BtsBaseObject() {

    var result: SprListDrvCollectResult? = null

    data class SprListDrvCollectResult(
            @SerializedName("collect_name")
            var collectName: String?,
            @SerializedName("collect_toast")
            var collectToast: String?
    ): BtsGsonStruct


}
