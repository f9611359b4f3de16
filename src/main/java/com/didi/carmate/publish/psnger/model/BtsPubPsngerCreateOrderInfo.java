/*
 * Gson-mapped passenger order-creation response that extends the shared publish response with the
 * new order's summary, an invite message, an order-check block and a scheme string.
 * BtsSimpleOrderInfo carries the order id, the origin and destination area ids and the country ISO
 * code.
 */
package com.didi.carmate.publish.psnger.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsOrderCheck;
import com.didi.carmate.common.model.pub.BtsPubBaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * BTS-乘客-下单 返回数据
 */

public class BtsPubPsngerCreateOrderInfo extends BtsPubBaseResponse {

    // 订单信息相关
    @SerializedName("order_info")
    public BtsSimpleOrderInfo orderInfo;

    @SerializedName("invite_msg")
    public String inviteResultMsg;

    @SerializedName("order_check_info")
    public BtsOrderCheck orderCheck;

    @SerializedName("scheme")
    public String scheme;

    // 简单的下单成功之后的返回数据
    public static class BtsSimpleOrderInfo implements BtsGsonStruct {

        @SerializedName("order_id")
        public String orderId;

        /**
         * Area ids stay 0 when the JSON omits them, since Gson leaves unset int fields at their
         * default.
         */
        @SerializedName("from_area_id")
        public int fromAreaId;

        @SerializedName("to_area_id")
        public int toAreaId;

        @SerializedName("country_iso_code")
        public String isoCode;

    }

}
