/*
 * Gson model of the user-info response: "user_info" goes into commonInfo and "weixin_connect" into
 * wxConfig, whose passenger_url and driver_url fields land in weixinLoginUrl and
 * driverRegisterUrl.
 */
package com.didi.carmate.common.user;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsUserInfo extends BtsBaseObject {

    @SerializedName("user_info")
    public BtsUserInfoBase commonInfo;

    @SerializedName("weixin_connect")
    public BtsUserWeixinConnect wxConfig;

    public BtsUserInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stays null on the parent when the response has no "weixin_connect" object.
     */
    public static class BtsUserWeixinConnect extends BtsBaseObject {

        @SerializedName("passenger_url")
        public String weixinLoginUrl;

        @SerializedName("driver_url")
        public String driverRegisterUrl;

        public BtsUserWeixinConnect() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
