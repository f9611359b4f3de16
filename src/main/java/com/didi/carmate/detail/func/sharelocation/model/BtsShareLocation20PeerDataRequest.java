/*
 * Push message for a change in the other party's sharing data; it adds the order id to the
 * inherited action, type and sharing id.
 */
package com.didi.carmate.detail.func.sharelocation.model;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 对方数据变化的推送消息
 */
public class BtsShareLocation20PeerDataRequest extends BtsShareMsg {

    static final long serialVersionUID = -87434433455288333L;

    @SerializedName("order_id")
    public String orderId;


    @Override
    public BtsShareMsg parseFrom(String jsonMsg) {
        return JsonUtils.fromJson(jsonMsg, BtsShareLocation20PeerDataRequest.class);
    }
}
