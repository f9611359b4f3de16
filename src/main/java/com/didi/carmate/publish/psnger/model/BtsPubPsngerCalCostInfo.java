/*
 * Gson-mapped result of a passenger price calculation. It carries the price options, receipt and
 * toll texts, insurance, carpool, bottom and operation data, plus a toast and a bubble id. Gson
 * fills each public field from the JSON key named in its @SerializedName. The class has no logic;
 * interval keeps its 60 default when the key is absent, because the implicit no-arg constructor
 * runs the field initializers.
 */
package com.didi.carmate.publish.psnger.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.publish.base.model.BtsExtraInfo;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;
import com.didi.carmate.publish.base.model.BtsPubPriceInfo;
import com.didi.carmate.publish.base.model.BtsPubRichInfo;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * BTS-乘客-算价
 */

public class BtsPubPsngerCalCostInfo extends BtsBaseObject {

    /**
     * 轮询的时间间隔
     */
    @SerializedName("interval")
    public int interval = 60;

    /**
     * One entry per price option in the JSON array; the field is null when the response has no
     * prices key, so check it before iterating.
     */
    @SerializedName("prices")
    public List<BtsPubPriceInfo> priceInfoList;

    @SerializedName("receipt_desc")
    public BtsRichInfo receiptDesc;

    @SerializedName("style_type")
    public int priceStyleType;

    @SerializedName("addmark_info")
    public BtsExtraInfo extraInfo;

    // 拼车信息
    @SerializedName("carpool_info")
    public BtsCarpoolAreaInfo carpoolAreaInfo;

    @SerializedName("highway")
    public int hasHighWayTip;

    /**
     * Toll amounts arrive as strings and are kept unparsed, exactly as the response sends them.
     */
    @SerializedName("toll_fee")
    public String tollFee;

    @SerializedName("extra_toll_fee")
    public String extraTollFee;

    @SerializedName("ins_info")
    public BtsPubInsuranceInfo insuranceInfo;

    // 运营数据
    @SerializedName("h5_float")
    public List<BtsOpBean> opData;

    @SerializedName("bottom_info")
    public BtsPubRichInfo bottomInfo;

    @SerializedName("tp_type")
    public int tpType;

    @SerializedName("toast")
    public String toastText; // 结果返回提示文字

    @SerializedName("intercept_not_open_msg")
    public BtsRichInfo interceptNotOpenMsg;

    // 气泡id
    @SerializedName("bubble_id")
    public String bubbleId;

    /**
     * Carpool block nested under carpool_info, marked BtsGsonStruct like the other nested response
     * types here.
     */
    public static class BtsCarpoolAreaInfo implements BtsGsonStruct {

        @SerializedName("guide_times")
        public int carpoolGuideShowTimes;

    }
}
