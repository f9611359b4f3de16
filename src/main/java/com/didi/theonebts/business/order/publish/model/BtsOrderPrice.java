/*
 * Gson model of the passenger price inquiry response. It extends the shared time fields of
 * BtsLoopResp with price results, add-price settings, carpool data, passenger count, remind and
 * safety info, and a date range with built-in defaults. getReportPrice flattens the price list
 * into one string.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BtsModel;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.picker.other.BtsCarpoolPickerData;
import com.didi.theonebts.business.order.publish.picker.other.BtsInsurancePickerData;
import com.didi.theonebts.business.order.publish.picker.other.BtsMessagePickerData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 询价信息
 */
public class BtsOrderPrice extends BtsLoopResp {
    /**
     * 是否A计划
     */
    @SerializedName("sts_plan_type")
    public boolean isPlanA;
    /**
     * 加价格式信息
     */
    @SerializedName("addmark_info")
    public BtsMessagePickerData.BtsExtraInfo extraInfo;
    /**
     * 加价提示地址
     */
    @SerializedName("addmark_url")
    public String addMarkUrl;
    /**
     * 是否力推加价提示
     */
    @SerializedName("addmark_force")
    public boolean addMarkForce;
    /**
     * 加价配置
     */
    @SerializedName("increase")
    public BtsAddPriceConfig addPriceConfig;
    @SerializedName("increase_force")
    public boolean increaseForce;
    /**
     * The list that getReportPrice iterates.
     */
    @SerializedName("prices")
    public List<BtsPriceInfo.BtsPriceResult> mNewPrices;
    @SerializedName("idlesse_check")
    public BtsTimePickerApiInfo.BtsTimePrefer mTimePrefer;

    @SerializedName("departure_time")
    public String departureTime;

    /**
     * Initialized here so that a response without date_range still yields the defaults set in
     * BtsDateRange.
     */
    @SerializedName("date_range")
    public BtsDateRange dateRange = new BtsDateRange();

    @SerializedName("bubbletext")
    public String priceBubbleText;

    /**
     * 拼车控制文字
     */
    @SerializedName("carpool_control")
    public BtsCarpoolPickerData.CarpoolControlInfo carpoolControl;
    @SerializedName("carpool_info")
    public BtsPriceInfo.CarpoolAreaInfo mCarpoolAreaInfo;
    /**
     * 是否显示气泡
     */
    @SerializedName("showbubble")
    public boolean showBubble;

    @SerializedName("defaultadd")
    public int defaultAddPrice;

    @SerializedName("setup_time")
    public String timestamp;

    /**
     * Stays 1.0 when the JSON has no multiple key.
     */
    @SerializedName("multiple")
    public double mMultiple = 1.0;

    /**
     * 提示文案
     */
    @SerializedName("remind")
    public BtsRichInfo remindTip;

    /**
     * 乘客人数信息
     */
    @SerializedName("travel_cfg")
    public BtsPassengerNumInfo numberInfo;

    /**
     * 订单类型
     */
    @SerializedName("order_type")
    public int orderType;

    /**
     * 安抚栏
     */
    @Nullable
    @SerializedName("safe_remind")
    public BtsInsurancePickerData.BtsPubSafeInfo mBtsPubSafeInfo;

    /**
     * Appends each result's price followed by a comma, so prices 30 and 45 give "30,45," with a
     * trailing comma. The builder comes from ReusableStringBuilder.getInstance.
     */
    public String getReportPrice() {
        ReusableStringBuilder sb = ReusableStringBuilder.getInstance();
        for (BtsPriceInfo.BtsPriceResult price : mNewPrices) {
            sb.append(price.price).append(',');
        }
        return sb.toString();
    }

    /**
     * Date-range settings whose initializers apply when keys are missing: duration defaults to 3 *
     * 24 * 60 = 4320 minutes, which is three days, and the end-time start and end-time interval
     * default to 30 and 120.
     */
    public static class BtsDateRange implements BtsModel {

        /**
         * 时间跨度，单位是分钟
         */
        public int duration = 3 * 24 * 60;

        /**
         * 结束时间起点
         */
        @SerializedName("end_time_start")
        public int endTimeStart = 30;

        /**
         * 结束时间间隔
         */
        @SerializedName("end_time_interval")
        public int endSelectTimeInterval = 120;

        /**
         * 开始时间标题
         */
        @SerializedName("select_start_title")
        public BtsRichInfo firstTitle;


        /**
         * 结束时间标题
         */
        @SerializedName("select_end_title")
        public BtsRichInfo latestTitle;

        /**
         * 推荐时间
         */
        @SerializedName("recommend_info")
        public BtsTimePickerApiInfo.BtsRecommendTimeInfo recommendTimeInfo;
    }

}
