package com.didi.one.login.model;

import android.content.Context;

/**
 * 验证图形验证码. isL marks a check made on the way to the code login; biz_type names the business.
 */
public class CaptchaVerifyParam extends BaseParam {
    public String cell;
    public String captcha_code;
    public boolean isL;
    public int biz_type;

    public static CaptchaVerifyParam buildCaptchaVerifyParam(Context context, String cell, String captcha,
                                                             boolean isL, int bizType) {
        CaptchaVerifyParam param = new CaptchaVerifyParam();
        param.buildCommonParam(context);
        param.cell = cell;
        param.captcha_code = captcha;
        param.isL = isL;
        param.biz_type = bizType;
        return param;
    }
}
