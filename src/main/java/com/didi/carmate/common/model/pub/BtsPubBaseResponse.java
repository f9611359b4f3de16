package com.didi.carmate.common.model.pub;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.google.gson.annotations.SerializedName;

/**
 * The base of the publish responses (publish a route, create an order): besides errno and errmsg
 * it may ask for a payment before the order stands (prePayData) or stop the user with a check
 * (interceptInfo).
 */
public class BtsPubBaseResponse extends BtsBaseAlertInfoObject {

    @SerializedName("pre_pay_data")
    public BtsPubPrePayData prePayData;

    @SerializedName("intercept_info")
    public BtsInterceptInfo interceptInfo;

    /** A payment asked for before the order is made. */
    public static class BtsPubPrePayData implements BtsGsonStruct {

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("extra_params")
        public String extraParams;

        /** The page to open once the payment succeeded. */
        @SerializedName("success_scheme")
        public String successScheme;
    }

    /** A check the user has to pass first (such as a face check). */
    public static class BtsInterceptInfo implements BtsGsonStruct {

        @SerializedName("product_id")
        public String productId;

        @SerializedName("encode_oid")
        public String encodeOid;

        @SerializedName("mask")
        public String mask;
    }
}
