/*
 * Gson maps a JSON response onto this model: a nullable status, a list of setting wrappers, route
 * endpoints and navigation distance as strings, a main tip, a bottom tip and left and right
 * buttons. Each ContentWrapper can carry a slider, a picker and a check-label item, and any of
 * them may be null. The derived flags isTouchRequest and isReconfirm are true only when their int
 * field is exactly 1, so 0, 2 or a null touchRequest all read as false.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

class BtsDrvAutoInviteConfiguration : BtsBaseObject() {
    /** 注意，该字段可能为空 */
    @SerializedName("status")
    var status: String? = null

    /** 司机端自动接乘客 智能匹配的configurable内容列表 */
    @SerializedName("content_list")
    var contentList: List<ContentWrapper>? = null

    /** "touch_request": 0//是否是点对点发单，0代表非点对点，1代表是点对点 */
    @SerializedName("touch_request")
    var touchRequest: Int? = 0

    /** 起点lat */
    @SerializedName("from_lat")
    var fromLat: String? = null

    /** 起点lng */
    @SerializedName("from_lng")
    var fromLng: String? = null

    /** 终点lat */
    @SerializedName("to_lat")
    var toLat: String? = null

    /** 终点lng */
    @SerializedName("to_lng")
    var toLng: String? = null

    /** 是否点对点 */
    val isTouchRequest: Boolean
        get() = touchRequest == 1

    /** 导航距离 */
    @SerializedName("nav_distance")
    var navDistance: String? = null

    /**
     * Rich text for the main tip that also takes a divider flag through BtsDividerSettingItem.
     */
    class ItemRichInfoWrapper : BtsRichInfo(), BtsDividerSettingItem, BtsGsonStruct {
        /**
         * Gson skips transient fields, so parsing never sets this flag and it stays false until
         * setShowDivider is called.
         */
        @Transient
        private var showDivider = false

        fun isShowDivider(): Boolean {
            return showDivider
        }

        /**
         * Only this setter changes the flag, and the value is held in memory and never serialized.
         */
        override fun setShowDivider(showDivider: Boolean) {
            this.showDivider = showDivider
        }
    }


    /** 司机端自动接乘客 智能匹配的configurable内容包装类 */
    data class ContentWrapper(
        @SerializedName("slider")
        var slider: BtsSliderSettingItem? = null,

        @SerializedName("picker")
        var picker: BtsPickerSettingItem? = null,

        @SerializedName("checklabel")
        var checkLabel: BtsCheckLabelSettingItem? = null
    ) : BtsGsonStruct

    /** 司机端自动接乘客 智能匹配的页面按钮 */
    data class Button(
        /** 文案 */
        @SerializedName("label")
        val label: String? = null,

        /** 按钮点击行为type */
        @SerializedName("action_type")
        val actionType: String? = null,

        /** 是否显示二次确认 1显示，0不显示 */
        @SerializedName("confirm")
        val confirm: Int = 0
    ) : BtsGsonStruct {
        /**
         * True only for confirm == 1, so a missing key, which keeps the default 0, means no second
         * confirmation.
         */
        val isReconfirm: Boolean
            get() = confirm == 1
    }

    /** 智能匹配提示主标题 */
    @SerializedName("tip")
    var tip: ItemRichInfoWrapper? = null

    /** 智能匹配提示副标题 */
    @SerializedName("bottom_tip")
    var bottomTip: BtsRichInfo? = null

    /** 智能匹配左侧按钮 */
    @SerializedName("left_button")
    var leftButton: Button? = null

    /** 智能匹配右侧按钮 */
    @SerializedName("right_button")
    var rightButton: Button? = null
}
