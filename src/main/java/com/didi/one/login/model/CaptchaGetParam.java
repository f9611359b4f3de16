package com.didi.one.login.model;

import android.content.Context;

/**
 * 获取图形验证码: key names the user, biz_type the business the picture is for.
 */
public class CaptchaGetParam extends BaseParam {
    /** 注销账号 */
    public static final String BIZ_TYPE_CANCEL_MOB = "cancel_mob";

    public String key;
    public String biz_type;

    public CaptchaGetParam(Context context) {
        buildCommonParam(context);
    }

    public CaptchaGetParam setKey(String key) {
        this.key = key;
        return this;
    }

    public CaptchaGetParam setBiz_type(String bizType) {
        this.biz_type = bizType;
        return this;
    }
}
