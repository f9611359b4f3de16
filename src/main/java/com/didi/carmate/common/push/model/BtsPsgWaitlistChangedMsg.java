/*
 * A push message carrying an order id and route id under message_info. getOrderId returns an empty
 * string rather than null when message_info is absent, and isRelatedWithAccount always returns
 * true.
 */
package com.didi.carmate.common.push.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsPsgWaitlistChangedMsg extends BtsPushMsg {
    @SerializedName("message_info")
    public MessageInfo messageInfo;

    public String getOrderId() {
        return messageInfo != null ? messageInfo.orderId : "";
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    public static class MessageInfo implements BtsGsonStruct, Serializable {
        @SerializedName("order_id")
        public String orderId;

        @SerializedName("route_id")
        public String routeId;
    }

}
