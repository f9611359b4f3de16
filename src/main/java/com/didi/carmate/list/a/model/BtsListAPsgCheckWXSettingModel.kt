/*
 * List model with type code 33. It carries a WeChat status that stays -1 when wx_status is absent.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.list.common.model.BtsListBaseObject
import com.google.gson.annotations.SerializedName

data class BtsListAPsgCheckWXSettingModel(
    @SerializedName("wx_status")
    var weChatStatus: Int = -1
) : BtsListBaseObject() {
    override fun getType(): Int = 33
}
