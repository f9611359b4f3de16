/*
 * Gson model of a picker setting: the current value plus the options it can take. selectedOption
 * looks up the option whose value equals value, so it returns null when options is null or when no
 * option matches.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

/**
 * 选择器配置项：从options里选一个，value为选中项的值
 */
open class BtsPickerSettingItem : BtsAbsSettingItem(), BtsGsonStruct {

    /** 当前选中的值 */
    @SerializedName("value")
    var value: String? = null

    /** 副标题 */
    @SerializedName("sub_title")
    var subTitle: BtsRichInfo? = null

    /**
     * Choices shown by the picker, compared by their value strings.
     */
    @SerializedName("options")
    var options: List<Option>? = null

    /**
     * One choice: text is displayed, and value is what gets stored and sent.
     */
    data class Option(
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("value")
        var value: String? = null
    ) : BtsGsonStruct

    /** 当前选中项，value不在options里时为null */
    fun selectedOption(): Option? = options?.firstOrNull { it.value == value }
}
