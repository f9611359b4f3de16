/*
 * Holds the Gson-mapped data for a driver's trip detail page. It adds page sections such as
 * pick-up way, income card, notice board, ride guide, byway order, more actions and cancel button
 * to the inherited BtsDetailDriverModel. The overrides use the inherited viewStyle and mapInfo to
 * choose map start and end points and the current order id. When viewStyle is 100 they use driver
 * points and the byway order; otherwise they use passenger pick-up and drop-off points and the
 * superclass order id. The nested data classes give the JSON shape of the guide, more-action and
 * one-more sections.
 */
package com.didi.carmate.detail.spr.drv.m.m

import com.didi.carmate.common.map.model.MapPoint
import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.net.model.BtsBottomTips
import com.didi.carmate.detail.net.model.BtsMapInfo
import com.didi.carmate.detail.net.model.BtsOrderInfo
import com.didi.common.map.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * 行程的model模型整体复用
 * [com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel]
 * 行程使用model基础的成员
 */
data class SprDrvDetailModel(

    // 接乘客方式模块
    @SerializedName("pick_up_way")
    var pickup: SprPickupModel? = null,

    // 收入明细卡片
    @SerializedName("total_price")
    var totalPrice: BtsDisplayPrice? = null,

    // 底部按钮区
    @SerializedName("bottom_button")
    var bottomBtn: BtsBottomTips.DetailUserAction? = null,

    // 留言板区域
    @SerializedName("notice_tips")
    var noticeTips: List<OrderNotice>?,

    // 搭乘指南类型
    @SerializedName("guide")
    var guide: StartGuide?,

    // 顺路订单
    @SerializedName("pick_up_order_info")
    var bywayOrder: BtsOrderInfo?,

    // 更多操作卡片
    @SerializedName("more_action")
    var moreActionCard: MoreActionCard? = null,


    // 取消路线
    @SerializedName("cancel_btn")
    var cancelRouteBtn: BtsUserAction? = null,

    @SerializedName("show_expand_text")
    var expandDetail: BtsRichInfo? = null,

    @SerializedName("spr_one_more")
    var sprOneMore: SprOneMore? = null
) : BtsDetailDriverModel() {

    /**
     * Returns the first map point typed "d_start" when viewStyle is 100, otherwise the first typed
     * "p_up". It yields null if mapInfo, its point list or a matching point is absent. For
     * example, with viewStyle 3 and points [d_start, p_up], the p_up location is returned.
     */
    override fun getSctxStart(): LatLng? {
        return mapInfo?.mapPoints?.let {
            if (viewStyle == 100) {
                it.firstOrNull { mapPoint -> "d_start" == mapPoint.type }
            } else {
                it.firstOrNull { mapPoint -> "p_up" == mapPoint.type }
            }
        }?.latLng
    }

    /**
     * Unlike the start lookup, the non-100 branch takes the last "p_down" point, so when several
     * drop-off points exist the final one is the end.
     */
    override fun getSctxEnd(): LatLng? {
        return mapInfo?.mapPoints?.let {
            if (viewStyle == 100) {
                it.firstOrNull { mapPoint -> "d_end" == mapPoint.type }
            } else {
                it.lastOrNull { mapPoint -> "p_down" == mapPoint.type }
            }
        }?.latLng
    }

    /**
     * 获取当前的订单id
     */
    override fun getCurrOrderId(): String? {
        // 该样式下取顺路订单的id
        if (viewStyle == 100) {
            // There is no fallback to the superclass here: a missing bywayOrder gives null.
            return bywayOrder?.id
        }
        return super.getCurrOrderId()
    }

    /**
     * Every field is nullable, so keys missing from the JSON stay null. The gradient colors stay
     * as raw strings.
     */
    data class GuideItem(
        // 图片
        @SerializedName("icon")
        var iconUrl: String?,

        // 主标题
        @SerializedName("title")
        var title: String?,

        // 副标题
        @SerializedName("subtitle")
        var subTitle: String?,

        // 渐变左色
        @SerializedName("start_bg_color")
        var startBgColor: String?,

        // 渐变右色
        @SerializedName("end_bg_color")
        var endBgColor: String?,

        // 指南类型
        @SerializedName("type")
        var type: String?,

        // 顺路状态
        @SerializedName("by_way_status")
        var byWayStatus: String?,

        // 角标
        @SerializedName("task_corner_mark")
        var cornerMark: BtsRichInfo?,

        ) : BtsGsonStruct {

        companion object {
            /**
             * Both constants are strings because type is deserialized as a String.
             */
            const val GUIDE_TYPE_OPEN = "1"
            const val GUIDE_TYPE_CLOSE = "2"
        }
    }


    /**
     * guideItems maps the JSON key "array" and may be null or empty.
     */
    data class StartGuide(
        @SerializedName("title")
        var title: BtsRichInfo?,

        @SerializedName("subtitle")
        var subtitle: BtsRichInfo?,

        // 搭乘指南列表
        @SerializedName("array")
        var guideItems: List<GuideItem>?

    ) : BtsGsonStruct


    /**
     * userActions may be null when the server sends no actions.
     */
    data class MoreActionCard(
        @SerializedName("title")
        var title: BtsRichInfo? = null,

        @SerializedName("user_actions")
        var userActions: List<BtsUserAction>? = null
    ) : BtsGsonStruct

    data class SprOneMore(
        @SerializedName("byway_one_more_btn")
        var bywayOneMoreBtn: BtsUserAction? = null
    ) : BtsGsonStruct
}
