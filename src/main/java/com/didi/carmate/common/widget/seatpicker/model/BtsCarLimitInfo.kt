package com.didi.carmate.common.widget.seatpicker.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

/**
 * 车限行信息类
 */
data class BtsCarLimitInfo(
    @SerializedName("is_limit")
    var isLimit: Boolean?,
    @SerializedName("odd_even_limit")
    var oddEvenLimit: String?,
    @SerializedName("last_num_limit")
    var lastNumLimit: String?,
    @SerializedName("is_out_limit")
    var isOutlimit: String?,
    @SerializedName("identity")
    var identity: String?,
    @SerializedName("type_order")
    var typeOrder: String?
    ) : BtsGsonStruct
