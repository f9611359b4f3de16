/*
 * Stand-in for the map pin SDK's picker settings (com.didi.sdk.map.common.base.model.AddressPicker): the map,
 * the order and the user that a pickup pin works for; plain data made by its Builder.
 */
package com.didi.sdk.map.common.base.model;

import android.content.Context;

import com.didi.common.map.Map;
import com.sdk.poibase.model.RpcPoi;

public class AddressPicker {
    public final Context context;
    public final Map map;
    public final int pinHeight;
    public final int pinOffset;
    public final String mode;
    public final String token;
    public final RpcPoi startPoi;
    public final String phone;
    public final String userId;
    public final int bizType;
    public final String channel;
    public final String orderId;
    public final String scene;
    public final String accKey;

    private AddressPicker(Builder b) {
        context = b.context;
        map = b.map;
        pinHeight = b.pinHeight;
        pinOffset = b.pinOffset;
        mode = b.mode;
        token = b.token;
        startPoi = b.startPoi;
        phone = b.phone;
        userId = b.userId;
        bizType = b.bizType;
        channel = b.channel;
        orderId = b.orderId;
        scene = b.scene;
        accKey = b.accKey;
    }

    public static class Builder {
        private final Context context;
        private Map map;
        private final int pinHeight;
        private final int pinOffset;
        private final String mode;
        private String token;
        private RpcPoi startPoi;
        private String phone;
        private String userId;
        private int bizType;
        private String channel;
        private String orderId;
        private String scene;
        private String accKey;

        public Builder(Context context, Map map, int pinHeight, int pinOffset, String mode) {
            this.context = context;
            this.map = map;
            this.pinHeight = pinHeight;
            this.pinOffset = pinOffset;
            this.mode = mode;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setStartPoi(RpcPoi startPoi) {
            this.startPoi = startPoi;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBizType(int bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setMap(Map map) {
            if (map != null) {
                this.map = map;
            }
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setAccKey(String accKey) {
            this.accKey = accKey;
            return this;
        }

        public AddressPicker build() {
            return new AddressPicker(this);
        }
    }
}
