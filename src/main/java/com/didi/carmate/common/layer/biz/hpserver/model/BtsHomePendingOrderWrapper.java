/*
 * Holds a passenger's pending trip card for the home feed, parsed by Gson from order_info and
 * passenger_info, and decides whether a refreshed copy shows the same content. The check compares
 * the order's id, setup time and both endpoint names plus the passenger avatar, then defers to the
 * base class.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomePendingOrderWrapper extends BtsHomeAreaBase
        implements BtsGsonStruct{
    // 待出行订单
    @SerializedName("order_info")
    public BtsOrderInfo orderInfo;
    // 乘客信息
    @SerializedName("passenger_info")
    public PassengerInfo passengerInfo;

    @Override
    public boolean sameContent(Object content) {
        if (content == null || !(content instanceof BtsHomePendingOrderWrapper)) {
            return false;
        }
        BtsHomePendingOrderWrapper that = (BtsHomePendingOrderWrapper) content;
        // Order fields are compared only when both sides carry an order, so a copy missing
        // order_info does not by itself count as a change.
        if (this.orderInfo != null && that.orderInfo != null) {
            if (!TextUtils.equals(this.orderInfo.orderId, that.orderInfo.orderId)) {
                return false;
            }
            if (!TextUtils.equals(this.orderInfo.setupTime, that.orderInfo.setupTime)) {
                return false;
            }
            if (!TextUtils.equals(this.orderInfo.fromName, that.orderInfo.fromName)) {
                return false;
            }
            if (!TextUtils.equals(this.orderInfo.toName, that.orderInfo.toName)) {
                return false;
            }
        }
        if (this.passengerInfo != null && that.passengerInfo != null) {
            if (!TextUtils.equals(this.passengerInfo.headUrl, that.passengerInfo.headUrl)) {
                return false;
            }
        }
        // The final result comes from the inherited sameItem check, not sameContent.
        return super.sameItem(content);
    }

    public class PassengerInfo implements BtsGsonStruct {
        @SerializedName("head_url")
        public String headUrl;
    }
}
