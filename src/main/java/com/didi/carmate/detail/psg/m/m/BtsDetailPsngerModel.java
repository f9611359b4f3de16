/*
 * Describes the passenger order detail response as Gson-bound fields. It extends BtsDetailModelV3
 * with card info, a comment card, user and order info, a car area card, a carpool card, action
 * buttons, a reorder card and toll fee data. Each field is filled from the serialized name on it.
 * The nested types declare only fields, and the three methods guard against missing sections so
 * callers get a fallback value.
 */
package com.didi.carmate.detail.psg.m.m;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.tollfee.BtsTollFeeInfo;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsDetailPsngerModel extends BtsDetailModelV3 {
    // 车辆信息区域
    public static class CarCard implements BtsGsonStruct {
        /**
         * The style, avatarSize and position fields are meant to carry these values. A field left
         * out of the JSON stays at the Java default 0, which reads as STYLE_SMALL, AVATAR_NORMAL
         * or POSITION_TOP.
         */
        public static final int STYLE_SMALL = 0; // 展示样式：小
        public static final int STYLE_BIG = 1; // 展示样式：大
        public static final int AVATAR_NORMAL = 0; // 头像大小：正常
        public static final int AVATAR_BIG = 1; // 头像大小：大
        public static final int POSITION_TOP = 0; // 位置：顶部
        public static final int POSITION_BOTTOM = 1; // 位置：底部

        @SerializedName("car_img")
        public String carImg; // 车辆头像url

        @SerializedName("car_number")
        public BtsRichInfo carNumber; // 整合后的车牌号

        @SerializedName("car_plate")
        public BtsRichInfo carPlate; // 车牌号字母+数字

        @SerializedName("car_province")
        public BtsRichInfo carProvince; // 车牌号汉字部分

        @SerializedName("car_new_energy")
        public int newEnergy; // 车牌颜色是否是绿色 0:不是绿色 1:是绿色

        @SerializedName("car_tags")
        public List<BtsRichInfo> carTags; // 车辆标签

        @SerializedName("desc")
        public BtsRichInfo desc; // 附加信息

        @SerializedName("avatar_size")
        public int avatarSize;   // 头像大小 0--正常，1--大

        @SerializedName("style")
        public int style;        // 展示样式 0--小，1--大

        @SerializedName("reverse_text")
        public BtsRichInfo reverseMsg;  // 反向引导文案

        @SerializedName("show_guide")
        public int showGuide;  // 是否有反向引导 0--无，1--有

        @SerializedName("position")
        public int position;   // 0--顶部，1--底部

        @SerializedName("watermarking")
        public String marking;  // 水印文案
    }

    // 拼友信息区域
    public static class CarpoolCard implements BtsGsonStruct {

        /**
         * Held as a String, unlike the int flags in CarCard, so callers compare it as text. It is
         * null when the key is absent.
         */
        @SerializedName("is_cp")
        public String isCp; // 是否展现拼友信息区域 0-不显示, 1-显示

        @SerializedName("imgs")
        public List<String> imgs; // 拼友头像列表 字符串list

        @SerializedName("route_plan")
        public BtsRichInfo routePlan; // 行驶路程信息

        @SerializedName("desc")
        public BtsRichInfo desc; //拼友附加信息
    }

    public static class ReorderCard implements BtsGsonStruct {

        @SerializedName("trace_id")
        public String traceId;

        /**
         * Kept as a raw JsonObject, so Gson binds none of its contents to typed fields and readers
         * pull values out by key.
         */
        @SerializedName("dbd")
        public JsonObject dbd;

        @SerializedName("button_name")
        public String buttonName;

        @SerializedName("target_url")
        public String targetUrl;

        @SerializedName("image")
        public String image; // 图片url

        @SerializedName("title")
        public BtsRichInfo title; // 标题

        @SerializedName("from_name")
        public BtsRichInfo fromName; // 起点

        @SerializedName("to_name")
        public BtsRichInfo toName; // 终点
    }

    /**
     * Gson also fills the serialized fields inherited from BtsTollFeeInfo, so one object carries
     * the shared toll data plus the two int flags below, each 0 when absent.
     */
    public static class TollFeeInfo extends BtsTollFeeInfo {

        @SerializedName("guide")
        public int guide;       // 是否显示收起导流按钮

        @SerializedName("push_tip")
        public int pushTip;     // 乘客详情页顶部是否显示车主收起高速提示
    }

    @SerializedName("card_info")
    public BtsDetailModelV3.CardInfo cardInfo;

    @SerializedName("comment_card")
    public BtsDetailModelV3.CommentCard commentCard; // 系统给出的评价文案

    /**
     * Returns an empty string instead of null when order_info is missing.
     */
    public String getOrderId() {
        return orderInfo == null ? "" : orderInfo.id;
    }

    /**
     * True only when comment_card exists and its tag is present and non-empty. Any missing level
     * gives false instead of a NullPointerException.
     */
    public boolean hasOtherComment() {
        return commentCard != null && commentCard.tag != null && !commentCard.tag.isEmpty();
    }

    /**
     * Falls back to -1 when order_info is missing, so -1 here stands for an absent order section
     * rather than a reported status.
     */
    public int getOrderStatus() {
        return orderInfo != null ? orderInfo.status : -1;
    }

    @SerializedName("user_info")
    public BtsUserInfoModel userInfo;

    @SerializedName("order_info")
    public BtsOrderInfo orderInfo;

    @SerializedName("car_area")
    public CarCard carCard;

    @SerializedName("carpool_card")
    public CarpoolCard carpoolCard;

    /**
     * Null, not an empty list, when action_card is absent from the JSON.
     */
    @SerializedName("action_card")
    public List<BtsUserAction> actionCards;

    @SerializedName("reorder_card")
    public ReorderCard reorderCard;     // 贴边重发卡片
    
    @SerializedName("toll_fee_info")
    public TollFeeInfo tollFeeInfo;     // 收起高速导流相关信息
}
