/*
 * Gson model for the reply to a driver's strive request. Each public field is filled from the JSON
 * key named in its @SerializedName, and the nested OrderInfo keeps only the order id. A field
 * whose key is absent stays null.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsOrderCheck;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsOrderDriverStriveResult extends BtsBaseObject {
    @SerializedName("confirm_params")
    public String confirmParams;


    @Nullable
    @SerializedName("departure_config")
    public BtsDepartureConfig departureConfig;

    @SerializedName("order_info")
    public OrderInfo orderInfo;

    @SerializedName("order_check_info")
    public BtsOrderCheck checkInfo;

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;


    /**
     * Same BtsAlertInfo type as alertInfo but read from its own key, so the two alerts arrive and
     * are handled independently, and either may be null.
     */
    @SerializedName("pack_alert_info")
    public BtsAlertInfo packAlertInfo;

    public BtsOrderDriverStriveResult() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads only order_id from the order_info object and drops its other keys.
     * BtsPsgAddO2OPriceCheck maps the same key to a full BtsOrderInfoModel instead.
     */
    public static class OrderInfo {
        @SerializedName("order_id")
        public String id;

        public OrderInfo() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
