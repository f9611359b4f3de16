/*
 * Gson model for invite tips split at a midpoint time, holding a countdown for before that point
 * and rich text for after it.
 */
package com.didi.carmate.common.pre.psg.func.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.BtsCountDownTask
import com.google.gson.annotations.SerializedName

data class BtsPrePsgInviteTips(
    // 中点前展示的文案
    @SerializedName("before_mid_point")
    var before: InviteTipsBefore? = null,

    // 中点的时间点
    @SerializedName("mid_point_time")
    var time: Long = 0,

    // 中点后展示的文案
    @SerializedName("after_mid_point")
    var after: InviteTipsAfter? = null) : BtsGsonStruct {

    /**
     * Null when the before block or its countdown is absent; getAfterTip behaves the same way for
     * the after block.
     */
    fun getBeforeTip(): BtsCountDownTask.CountDownInfo? {
        return before?.countDownInfo
    }

    fun getAfterTip(): BtsRichInfo? {
        return after?.tips
    }
}
