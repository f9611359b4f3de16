/*
 * Gson-mapped model for the passenger's trip detail page, where each property is filled from the
 * JSON key named in its @SerializedName. It extends BtsDetailBaseModel and reads the inherited
 * mapInfo to find the pickup and drop-off coordinates for the map. Nested classes describe the
 * trip schedule steps, the navigation card with its destination, and the bottom action buttons.
 */
package com.didi.carmate.detail.spr.psg.m.m

import com.didi.carmate.common.banner.model.BtsIMGOpBanner
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.navi.NaviPoi
import com.didi.carmate.common.navi.NaviType
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.net.model.BtsDetailModelV3
import com.didi.carmate.detail.net.model.BtsOrderInfo
import com.didi.carmate.detail.net.model.BtsUserInfoModel
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel
import com.didi.common.map.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * Only approachState and panelState have Kotlin defaults (0), so any direct constructor call must
 * pass every other property, even if only as null.
 */
data class SprPsgDetailModel(

        @SerializedName("approach_state")
        var approachState: Int = 0,

        @SerializedName("panel_state")
        var panelState: Int = 0, // 被取消行程后 0:不展示浮出层中间的空白背景 1：展示浮出层中间的空白背景

        @SerializedName("status_card")
        var statusCard: BtsDetailModelV3.StatusCard?,

        @SerializedName("car_area")
        var carArea: BtsDetailPsngerModel.CarCard?,

        @SerializedName("user_actions")
        var userActions: List<BtsUserAction>?,

        @SerializedName("plan_detail")
        var planDetail: List<PlanDetail>?, // 行程安排

        @SerializedName("order_info")
        var orderInfo: BtsOrderInfo?,

        @SerializedName("route_info")
        var routeInfo: BtsDetailModelV3.RouteInfo?,

        @SerializedName("user_info")
        var userInfo: BtsUserInfoModel?,

        @SerializedName("carpool_card")
        var carpoolCard: BtsDetailPsngerModel.CarpoolCard?,

        @SerializedName("navi")
        var navi: Navi?, // 已接单但是未上班前，导航card

        @SerializedName("bottom_button")
        var bottomButton: PsgDetailUserAction?, // 底部按钮

        @SerializedName("notice_tips")
        var noticeTips: List<OrderNotice>?,// 顺路无忧提示

        @SerializedName("card_info")
        var cardInfo: BtsDetailModelV3.CardInfo?,

        @SerializedName("comment_card")
        var commentCard: BtsDetailModelV3.CommentCard?,

        @SerializedName("comment_wait")
        var commentWait: BtsDetailModelV3.CommentWait?,

        @SerializedName("finish_card")
        var finishCard: BtsDetailModelV3.FinishCard?,

        @SerializedName("opbanner")
        var opbanner: List<BtsIMGOpBanner>?
) : BtsDetailBaseModel() {

    // Treats the order as not free when cardInfo or its isFree flag is null.
    fun isFreeOrder(): Boolean = cardInfo?.isFree ?: false

    // Scans the inherited map points in list order and returns the coordinate of the first one
    // typed "p_up". It returns null if mapInfo, its point list, or a matching point is missing,
    // and any later "p_up" points are ignored.
    override fun getSctxStart(): LatLng? {
        return mapInfo?.mapPoints?.firstOrNull { t -> t.type == "p_up" }?.latLng
    }

    // Works the same way as getSctxStart, but matches the "p_down" type to find the drop-off
    // coordinate.
    override fun getSctxEnd(): LatLng? {
        return mapInfo?.mapPoints?.firstOrNull { t -> t.type == "p_down" }?.latLng
    }

    // Used for both bottomButton and NaviDest.button, so both buttons share the action type
    // strings below.
    class PsgDetailUserAction : BtsUserAction() {
        companion object {
            // 操作类型有
            // 1. 未上班，前往集合站
            // 2. 未上班，到达集合站
            // 3. 未上班，导航前往起终点
            const val TYPE_GO_STATION = "go_station"
            const val TYPE_ARRIVE_STATION = "arrive_station"
            /**
             * This value covers the third case in the list above, navigating to the start or end
             * point.
             */
            const val TYPE_NAVI_HERE = "navigate_here"
        }
    }

    // One step of the trip schedule. Both isCurrent and previewSta are plain Int flags rather than
    // Booleans, so they default to 0 when the key is missing in Kotlin construction.
    data class PlanDetail(
            @SerializedName("title")
            val title: BtsRichInfo?,

            @SerializedName("desc")
            val desc: BtsRichInfo?,

            @SerializedName("is_current")
            val isCurrent: Int,    // 1为当前状态， 0为否

            @SerializedName("preview_desc")
            val preview: BtsRichInfo?,    // 后端格式化的状态说明

            @SerializedName("preview_station")
            val previewSta: Int
    )

    // Every part of this card is nullable. naviTypes is a MutableList, so the parsed list can be
    // changed in place after parsing.
    data class Navi(
            @SerializedName("navi_dest")
            val naviDest: NaviDest?,

            @SerializedName("navi_type")
            val naviTypes: MutableList<NaviType>?,

            @SerializedName("navi_start")
            val naviStart: BtsRichInfo?,

            @SerializedName("navi_start_intitle")
            val naviStartInTitle: BtsRichInfo?,

            @SerializedName("navi_poi")
            val naviPoi: NaviPoi?
    )

    // The destination title is made of three rich-text pieces (prefix, name, suffix), plus a
    // subtitle and an optional action button.
    data class NaviDest(
            @SerializedName("dest_pre")    // 终点前缀
            val destPre: BtsRichInfo?,

            @SerializedName("dest_name")    // 终点名
            val destName: BtsRichInfo?,

            @SerializedName("dest_after")    // 终点后缀
            val destAfter: BtsRichInfo?,

            @SerializedName("desc")    // 副标题
            val desc: BtsRichInfo?,

            @SerializedName("button")
            val button: PsgDetailUserAction?
    )
}
