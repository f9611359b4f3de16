/*
 * Response model for a passenger pre-detail page, read through Gson @SerializedName keys into one
 * data class with nested types for the title, plan steps, driver mark, action button and trip
 * figures. Helper methods check whether title content exists and read the order id and status from
 * orderInfo.
 */
package com.didi.carmate.detail.spr.pre.psg.m.m

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.net.model.BtsDetailModelV2
import com.didi.carmate.detail.net.model.BtsOrderInfo
import com.didi.carmate.detail.net.model.BtsUserInfoModel
import com.google.gson.annotations.SerializedName

/**
 * Every constructor property is nullable, so callers must handle any section the response leaves
 * out.
 */
data class SprPsgPreDetailModel(
    /**
     * 1:有效
     */
    @SerializedName("page_status")
    var pageStatus: String?,

    @SerializedName("order_info")
    var orderInfo: BtsOrderInfo?,

    @SerializedName("route_info")
    var routeInfo: BtsDetailModelV2.RouteInfo?,

    @SerializedName("title")
    var title: Title?,

    @SerializedName("plan")
    var plan: List<BtsRichInfo>?,

    @SerializedName("plan_detail")
    var planDetail: MutableList<PlanDetail>?,

    @SerializedName("user_info")
    var userInfo: SprPsgPreUserInfo?,

    @SerializedName("price_display_detail")
    var priceDetail: BtsDisplayPrice?,

    @SerializedName("action_button")
    var actionButton: SprPsgPreActionButton?,

    @SerializedName("trip_info")
    var tripInfo: TripInfo?

) : BtsDetailBaseModel() {

    /**
     * pageStatus is a String, so validity is checked against the text "1", not a number.
     */
    companion object {
        // 状态
        const val PAGE_STATUS_VALID: String = "1"

    }

    data class Title(
            @SerializedName("head_url")
            var headUrl: String?,
            @SerializedName("prefix")
            var prefix: BtsRichInfo?, // 标题前缀
            @SerializedName("station")
            var station: BtsRichInfo?, // 站点

            @SerializedName("suffix")
            var suffix: BtsRichInfo?
    ) : BtsGsonStruct

    data class PlanDetail(
            @SerializedName("title")
            var title: BtsRichInfo?,

            @SerializedName("tag")
            var tag: BtsRichInfo?,

            @SerializedName("desc")
            var desc: BtsRichInfo?,

            @SerializedName("stage")
            var stage: Int = 0,

            @SerializedName("preview_desc")
            var preview: BtsRichInfo?,

            @SerializedName("preview_station")
            var previewSta: Int = 0
    ) : BtsGsonStruct {

        /**
         * The chain yields the first non-null of title, tag and desc, so data counts as empty only
         * when all three are null. Stage, preview and previewSta are not checked, so a step with
         * only preview set still counts as empty.
         */
        fun isEmptyData() = (title ?: tag ?: desc) == null


    }


    /**
     * Adds driverMark on top of the fields inherited from BtsUserInfoModel.
     */
    data class SprPsgPreUserInfo(
            @SerializedName("driver_mark")
            var driverMark: BtsRichInfo?
    ) : BtsUserInfoModel()

    class SprPsgPreActionButton : BtsUserAction() {
        companion object {
            // 接受邀请
            const val CONFIRM_INVITE_DRV = "confirm_invite_drv"

        }

    }

    data class TripInfo(
            @SerializedName("way_score")
            var wayScore: String?, // 顺路匹配度

            @SerializedName("to_station_distance")
            var toStation: String?, // 距上车点距离

            @SerializedName("to_dest_distance")
            var toDest: String?, // 距你下车点距离

            @SerializedName("setup_time")
            var setupTime: String?
    ) : BtsGsonStruct

    fun hasTitle(): Boolean {
        return if (title == null) {
            false
        } else {
            // Takes the prefix, or else the station when the prefix is null.
            val richInfo = title?.prefix ?: title?.station
            // The elvis operator binds tighter than !=, so this reads (richInfo ?: suffix) !=
            // null. For example, a title with only a suffix gives true, and one with all three
            // parts null gives false.
            richInfo ?: title?.suffix != null
        }
    }
    /**
     * Returns null when orderInfo is missing.
     */
    fun getOrderId(): String? {
        return this.orderInfo?.id
    }

    fun getOrderStatue() = this.orderInfo?.status

}
