/*
 * Gson model of a slider setting: value stays a string, while start, end and interval are ints
 * that keep their defaults of 0, 0 and 1 when missing from the JSON.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

/**
 * 滑块配置项：取值 start..end，步长 interval，当前值 value
 */
open class BtsSliderSettingItem : BtsAbsSettingItem(), BtsGsonStruct {

    /** 当前值 */
    @SerializedName("value")
    var value: String? = null

    @SerializedName("start")
    var start: Int = 0

    @SerializedName("end")
    var end: Int = 0

    /**
     * Defaults to 1, the step when the server sends none.
     */
    @SerializedName("interval")
    var interval: Int = 1

    /** 值后面的单位 */
    @SerializedName("suffix")
    var suffix: BtsRichInfo? = null

    @SerializedName("start_text")
    var startText: BtsRichInfo? = null

    @SerializedName("end_text")
    var endText: BtsRichInfo? = null
}
