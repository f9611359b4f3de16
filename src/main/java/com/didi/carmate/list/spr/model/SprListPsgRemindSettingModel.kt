package com.didi.carmate.list.spr.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

class SprListPsgRemindSettingModel: BtsBaseObject() {

    @SerializedName("remind_setting")
    var remindSettingDTO: SprListAPsgPageModel.RemindSettingDTO? = null

    /**
     * 是否是微信公众通知
     */
    fun isWeChat(): Boolean {
        // A missing setting falls back to 0, which never equals 2, so the result is false.
        return (remindSettingDTO?.type ?: 0) == 2
    }
}
