/*
 * Models a passenger order detail response: header text, order info, the other party's role info,
 * invite message, scheme and add-price config. isCross compares the order's from and to area ids.
 * orderInfo and userInfo start non-null, but a JSON null can clear them, and isCross checks for
 * that.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsImTip;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 乘客订单详情对象模型
 */
public class BtsOrderDetailForPsnger extends BtsBaseObject{

    @SerializedName("header_desc")
    public BtsRichInfo headerDesc;

    @SerializedName("order_info")
    public BtsOrderInfoForPsnger orderInfo = new BtsOrderInfoForPsnger();

    /**
     * Filled from passenger_info, driver_info or user_info, whichever key the response uses, so
     * one type serves either role.
     */
    @SerializedName(alternate = {"driver_info","user_info"}, value = "passenger_info")
    public BtsRoleInfoBase userInfo = new BtsRoleInfoBase();

    @SerializedName("invite_msg")
    public String inviteResultMsg;

    @SerializedName("scheme")
    public String scheme;

    @SerializedName("increase")
    public BtsAddPriceConfig addPriceConfig;

    public boolean isCross() {
        boolean isCross = false;
        if (orderInfo != null) {
            // Area ids are ints that default to 0, so an order with both ids missing is not
            // cross-area, while one with only one id missing is; from 1 and to 2 gives true.
            isCross = (orderInfo.fromAreaId != orderInfo.toAreaId);
        }

        return isCross;
    }

    public static class BtsRoleInfoBase implements BaseModel2{
        /**
         * The id is likewise read from driver_id, passenger_id or user_id.
         */
        @SerializedName(value = "driver_id", alternate = {"passenger_id","user_id"})
        public String id;
        @SerializedName("nick_name")
        public String name;
        @SerializedName("head_img_url")
        public String avatar;
        @SerializedName("im_srt")
        public String imSrt;
        @SerializedName("phone_num")
        public String phone;
        @SerializedName("im_upgrade_tip")
        public BtsImTip imTip;
        /**
         * 个人IM老协议逻辑处理使用，true：用户IM为老协议，没升级
         */
        @SerializedName("old_im")
        public boolean oldIm;
    }

    /**
     * Icon placement data: width, height and both margin percentages arrive as strings, not
     * numbers.
     */
    public static class LowRightIconData implements BaseModel2 {
        public String url;
        public String img;
        public String status;
        /**
         * 是否自动加载图标
         */
        @SerializedName("autoload")
        public boolean autoLoad;

        @SerializedName("img_width")
        public String imgWidth;

        @SerializedName("img_height")
        public String imgHeight;

        @SerializedName("right_margin_percent")
        public String rightMarginPercent;

        @SerializedName("bottom_margin_percent")
        public String bottomMarginPercent;
    }
}
