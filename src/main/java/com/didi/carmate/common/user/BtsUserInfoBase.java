/*
 * Gson model for the "user_info" part of the response, holding nickname, avatar, gender, route
 * count and driver-auth fields. Its three helpers turn the raw values into booleans for
 * BtsUserInfoStore.
 */
package com.didi.carmate.common.user;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

class BtsUserInfoBase extends BtsBaseObject {

    private static final long serialVersionUID = 1L;

    public long uid;

    @SerializedName("nick")
    public String nickName;

    @SerializedName("base_state")
    public String baseState;

    @SerializedName("route_count")
    public int routeCount;

    @SerializedName("head_url")
    public String headUrl;

    @SerializedName("new_driver_auth")
    public boolean newDriverAuth;

    @SerializedName("driver_auth_state")
    public int driverAuthState;

    @SerializedName("is_driver_first_order")
    public int isDriverFirstOrder;

    public String gender;

    BtsUserInfoBase() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean isBaseState() {
        // Only the exact string "1" counts; null, "0" or any other text gives false.
        return TextUtils.equals("1", baseState);
    }

    public boolean isHasRoute() {
        return routeCount > 0;
    }

    public boolean isDriverAuth() {
        // Anything but NoAuth (0) counts, so Authing (1) and AuthFail (3) return true as well as
        // Authed (2).
        return driverAuthState != BtsUserInfoStore.DriverAuthState.NoAuth.getValue();
    }
}
