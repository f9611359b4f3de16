/*
 * Gson-mapped response whose nullable data field holds the auto-strive guide payload.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

data class BtsASGuideModel(
    @SerializedName("data")
    val data: BtsListAPsgAutoStriveInfo.BtsAutoStriveGuide?
) : BtsBaseObject()
