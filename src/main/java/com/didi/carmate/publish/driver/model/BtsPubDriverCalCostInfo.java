/*
 * Gson response model for the driver cost calculation, the data used to fill the driver's publish
 * page. The top-level class carries the seat limit, car list, prices, insurance, button text,
 * operation float data and two setting configs. The nested structs describe a setting config,
 * trial-coupon info and a third-party trade block. Fields are filled by their @SerializedName
 * keys; transient fields are skipped by Gson and exist only on the client side.
 */
package com.didi.carmate.publish.driver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.autoinvite.model.BtsDrvAutoInviteBannerInfo;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfo;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;
import com.didi.carmate.publish.base.model.BtsPubPriceInfo;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/**
 * @desc 计算车主费用
 */
public class BtsPubDriverCalCostInfo extends BtsBaseObject {
    /**
     * 以下是接口返回参数
     */
    @SerializedName("last_seat_count")
    public int lastSeatCount;                 //最大乘车人数
    /**
     * Rich-text structs rather than plain strings, so the server can control styling of the seat
     * header.
     */
    @SerializedName("seat_title")
    public BtsRichInfo seatTitle;             //座位title
    @SerializedName("seat_sub_title")
    public BtsRichInfo seatSubTitle;          //座位subtitle

    @SerializedName("car_list")
    public List<BtsCarInfo> seatItemInfoList; //座位列表

    @SerializedName("trans_info")
    public DriverTransInfo transInfo;         // 三方交易

    /**
     * One price entry per item in the server's price list; null when the key is absent from the
     * response.
     */
    @SerializedName("prices")
    public List<BtsPubPriceInfo> priceInfoList;

    @SerializedName("trial_info")
    public BtsTrialInfo trialInfo;            // 拼车券信息

    @SerializedName("button_txt")
    public String buttonText;                 // 提交按钮文案

    @SerializedName("ins_info")
    public BtsPubInsuranceInfo insuranceInfo; // 保险

    @SerializedName("selfproof_edu")
    public int selfProofEdu;                  // 未实名认证极简单页弹窗学历

    @SerializedName("auto_invite")
    public BtsDrvAutoInviteBannerInfo autoInviteBanner; // 自动邀请头部banner

    /**最新协议url和高度**/
    @SerializedName("tr_config")
    public BtsPubItemSettingConfig travelSettingConfig;
    @SerializedName("ms_config")
    public BtsPubItemSettingConfig matchSettingConfig;

    /** 顺路行程车主车主是否提示Ta有拼友tip */
    @SerializedName("have_friend_tip")
    public int showHaveFriendTip;

    @SerializedName("h5_float")
    public List<BtsOpBean> opData;          // H5浮层运营位数据

    /**
     * Stays 60 when the response omits "interval", because Gson keeps field initializers when it
     * builds the object through the implicit no-argument constructor.
     */
    @SerializedName("interval")
    public int interval = 60;

    /**
     * Config for one setting item, shared by both the trip and the match setting entries above.
     * settingValue carries the raw "json" string.
     */
    public static class BtsPubItemSettingConfig implements BtsGsonStruct {
        @SerializedName("force_open")
        public int forceOpen;
        /** 弹窗标题 */
        @SerializedName("desc")
        public String desc;
        /** 弹窗URL */
        @SerializedName("h5_url")
        public String url;
        @SerializedName("height")
        public int height;
        @SerializedName("height_other")
        public int minorHeight;
        /**
         * Kept as a raw string; Gson does not parse it into settingJson.
         */
        @SerializedName("json")
        public String settingValue;
        /**
         * Transient, so Gson neither reads nor writes it; it stays null after parsing until client
         * code assigns it.
         */
        public transient JSONObject settingJson;
    }

    public static class BtsTrialInfo implements BtsGsonStruct {
        @SerializedName("trial_num")
        public String trialNum;
    }

    /**
     * Extends BtsRichInfo, so one "trans_info" object carries the rich-text fields plus the ids
     * and the nested trade data below.
     */
    public static class DriverTransInfo extends BtsRichInfo {
        @SerializedName("mk_id")
        public String mkId;
        @SerializedName("channel_id")
        public String channelId;
        @SerializedName("trade")
        public BtsOpThirdPartyBean thirdPartyBean;
    }
}
