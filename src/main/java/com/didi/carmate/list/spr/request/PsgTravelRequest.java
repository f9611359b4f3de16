/*
 * Describes the passenger trip-modify RPC for one order. The caller builds it with only the order,
 * with a travel setting, or with a time window, then assigns any other public field it needs
 * before sending.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客修改行程：出行设置或出发时间（秒），答为 BtsListSimpleModel
 */
public class PsgTravelRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "travel_setting")
    public String travelSetting;

    @ParamName(name = "setup_time")
    public long fromTime;

    @ParamName(name = "setup_end_time")
    public long toTime;

    @ParamName(name = "setup_desc")
    public int setupDesc;

    @ParamName(name = "depart_type")
    public int departType;

    @ParamName(name = "face_ssid")
    public String faceSsid;

    /**
     * Only the order id is set here. Every other field keeps its default, 0 for the numbers and
     * null for the strings, until the caller assigns it.
     */
    public PsgTravelRequest(String orderId) {
        this.orderId = orderId;
    }

    public PsgTravelRequest(String orderId, String travelSetting) {
        this.orderId = orderId;
        this.travelSetting = travelSetting;
    }

    /**
     * Both bounds are in seconds. travelSetting stays null with this constructor.
     */
    public PsgTravelRequest(String orderId, long fromTime, long toTime) {
        this.orderId = orderId;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    @Override
    public String getServiceName() {
        return "sprListPsgOrderModifyReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/modify";
    }
}
