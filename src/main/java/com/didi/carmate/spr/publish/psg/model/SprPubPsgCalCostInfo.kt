/*
 * Gson-mapped cost-calculation response with pricing, operation, passenger and toast fields. It
 * also turns the server interval into a polling delay.
 */
package com.didi.carmate.spr.publish.psg.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

internal data class SprPubPsgCalCostInfo(
        @SerializedName("title") val title: BtsRichInfo?,
        @SerializedName("subtitle") val subTitle: BtsRichInfo?,
        @SerializedName("bubble_id") val bubbleId: String?,
        @SerializedName("clear_type") val clearDataType: Int?,
        @SerializedName("setup_time") val setupTime: Long?,
        @SerializedName("passenger_num") val passengerNum: String?,
        @SerializedName("psg_num_suffix") val psgNumSuffix: String?,
        @SerializedName("button_txt") val buttonTxt: String?,
        @SerializedName("price_detail") val priceInfo: SprPubPsgPriceInfo?,
        @SerializedName("operation") val operationInfo: SprPubPsgOperationInfo?,
        @SerializedName("interval") val interval: Int?,
        @SerializedName("toast") val toastText: String?): BtsBaseObject() {

    /**
     * The interval is counted in seconds and turned into milliseconds. A null or non-positive
     * interval falls back to 601, so 30 gives 30000 and both 0 and null give 601000.
     */
    val loopIntervalMillis: Long
        get() = 1000L * (interval?.takeIf { it > 0 } ?: 601)

}
