/*
 * Stand-in for the map router SDK's passenger (com.didichuxing.map.maprouter.sdk.base.PassengerInfo):
 * order id, user id and avatar shown on the route, plain data.
 */
package com.didichuxing.map.maprouter.sdk.base;

import android.graphics.Bitmap;

public class PassengerInfo {
    private String orderId;
    private String userId;
    private Bitmap avatar;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public Bitmap getAvatar() {
        return avatar;
    }
}
