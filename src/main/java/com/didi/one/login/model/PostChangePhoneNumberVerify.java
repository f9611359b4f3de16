/*
 * Holds the change-phone submit. The constructor runs the common setup and leaves every field,
 * force included, null until the caller assigns it.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 提交验证码，修改绑定手机号. force is "true" or "false".
 */
public class PostChangePhoneNumberVerify extends BaseParam {
    public String code;
    public String oldCell;
    public String newCell;
    public String ticket;
    public String force;

    public PostChangePhoneNumberVerify(Context context) {
        buildCommonParam(context);
    }
}
