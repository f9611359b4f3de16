/*
 * Holds the cost reply that Gson fills from JSON, with every field nullable since any key may be
 * absent. The helper methods turn its raw integer flags, seat count and interval into booleans, a
 * zero default and a polling period.
 */
package com.didi.carmate.spr.publish.drv.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.spr.widget.SprDrvNoticeTips
import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerResultData
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfo
import com.google.gson.annotations.SerializedName

/**
 * 费用结构
 */
data class SprPubDrvCalCostInfo(
    @SerializedName("routes")
    val routeList: List<SprPubDrvRouteInfo>?,

    // 切换按钮文案
    @SerializedName("switch_text")
    val switchText: String?,

    @SerializedName("multi_select")
    val multiSelect: Int?,

    @SerializedName("notice_tips")
    val operationList: List<SprDrvNoticeTips>?,

    @SerializedName("car_list")
    val carList: List<BtsCarInfo>?,

    @SerializedName("carpool_type")
    val carpoolType: Int?,

    @SerializedName("last_seat_count")
    val lastSeatCount: Int?, // 上次选择的座位数

    // 是否能设定出发时间,无值或0-不能，1-能
    @SerializedName("setup_time")
    val setupTime: Long?,

    @SerializedName("button_txt")
    val buttonTxt: String?,

    @SerializedName("price")
    val priceInfo: SprPubDrvPriceInfo?,

    // 单位秒，无值或不大于0时使用 kRefreshTimeGap
    @SerializedName("interval")
    val interval: Int?,

    @SerializedName("travel_mark")
    val travelMarkInfo: BtsDrvPreferencePickerResultData?
) : BtsBaseObject() {

    /**
     * Fallback polling period in milliseconds, used when interval gives no positive value.
     */
    companion object {
        /**
         * 601S
         */
        const val kRefreshTimeGap = 601000L
    }

    /**
     * A null or non-positive interval becomes 0, which then selects the fallback. For example,
     * interval 30 gives 30000 ms, while null, 0 or -5 give 601000 ms.
     */
    fun getLoopIntervalMillis(): Long =
        ((interval?.takeIf { it > 0 } ?: 0) * 1000L).takeIf { it > 0 } ?: kRefreshTimeGap

    fun isCarpooling(): Boolean = carpoolType == 1
    fun lastSeatCountOrZero(): Int = lastSeatCount ?: 0
    /**
     * True only when multiSelect is exactly 1; null or any other value gives false.
     */
    fun isSelectMultiRoute(): Boolean = multiSelect != null && multiSelect == 1
}
