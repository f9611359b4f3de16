/*
 * Gson model for the passenger create-order response. Beyond the BtsBaseObject fields it carries
 * the invite message, a private-order flag, the created order's basic data, order-check and alert
 * payloads, texts for a private-order role dialog, a scheme string, data about an unpaid order and
 * a dynamic price URL. Each nested class is a plain BaseModel2 mapped field by field, so any key
 * missing from the JSON leaves its field null, 0 or false.
 */
package com.didi.theonebts.business.order.publish.api;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsOrderCheck;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class BtsPsgCreateOrderInfo extends BtsBaseObject {
    @SerializedName("invite_msg")
    public String inviteResultMsg;
    // success_msg is read into BtsBaseObject.successMsg (a second field of that name stops Gson parsing the answer)
    @SerializedName("private_order")
    public int privateOrderFlag;                            // 私有订单
    @SerializedName("order_info")
    public BtsSimpleOrderInfo orderInfo;
    @SerializedName("order_check_info")
    public BtsOrderCheck orderCheck;
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;
    /**
     * Read from "role_info"; its three strings hold the message and the texts of a confirm and a
     * cancel choice.
     */
    @SerializedName("role_info")
    public BtsPrivateCheckRole privateCheckRole;
    @SerializedName("scheme")
    public String scheme;
    /**
     * Parsed from "unpaid_info"; it identifies an existing order by plain and encoded id plus
     * product id.
     */
    @SerializedName("unpaid_info")
    public BtsInterceptInfo interceptInfo;
    /**
     * Read from the key "data"; it only carries the dynamic price URL.
     */
    @SerializedName("data")
    public BtsDynamicData dynamicData;

    public BtsPsgCreateOrderInfo() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static class BtsInterceptInfo implements BaseModel2 {
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("product_id")
        public int productId;
        @SerializedName("encode_oid")
        public String encodeOid;

        public BtsInterceptInfo() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class BtsDynamicData implements BaseModel2 {
        @SerializedName("dynamic_price_url")
        public String dynamicUrl;

        public BtsDynamicData() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class BtsPrivateCheckRole implements BaseModel2 {
        public String msg;
        public String ok;
        public String cancel;

        public BtsPrivateCheckRole() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * fromAreaId and toAreaId stay 0 when their keys are missing, so 0 cannot be told apart from
     * an absent area.
     */
    public static class BtsSimpleOrderInfo implements BaseModel2 {
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("from_area_id")
        public int fromAreaId;
        @SerializedName("to_area_id")
        public int toAreaId;
        @SerializedName("country_iso_code")
        public String isoCode;

        public BtsSimpleOrderInfo() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
