/*
 * Gson model for the after-midpoint block; tips stays null when the JSON omits it.
 */
package com.didi.carmate.common.pre.psg.func.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class InviteTipsAfter(
    // 中点后展示的文案
    @SerializedName("tips")
    var tips: BtsRichInfo? = null) : BtsGsonStruct
