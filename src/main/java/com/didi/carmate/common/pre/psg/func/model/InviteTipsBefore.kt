/*
 * Gson model for the before-midpoint block; its countdown info stays null when the JSON omits it.
 */
package com.didi.carmate.common.pre.psg.func.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.utils.BtsCountDownTask
import com.google.gson.annotations.SerializedName

data class InviteTipsBefore(
    // 中点前展示的文案
    @SerializedName("count_down_info")
    var countDownInfo: BtsCountDownTask.CountDownInfo? = null) : BtsGsonStruct
