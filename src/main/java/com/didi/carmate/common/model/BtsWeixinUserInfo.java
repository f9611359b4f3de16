/*
 * Gson model for a user profile holding an open id, avatar URL, nickname and gender string. Each
 * field starts as an empty string, so keys absent from the JSON leave "" rather than null.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsWeixinUserInfo extends BtsBaseObject {

    @SerializedName("openid")
    public String openId = "";

    @SerializedName("headimgurl")
    public String headUrl = "";

    @SerializedName("nickname")
    public String nickName = "";

    @SerializedName("sex")
    public String gender = "";

    public BtsWeixinUserInfo() {
        // Sets the inherited errNo to 0 before Gson fills the fields, so it stays 0 unless the
        // JSON supplies a value.
        errNo = 0;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
