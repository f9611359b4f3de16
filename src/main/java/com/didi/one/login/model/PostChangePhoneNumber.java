/*
 * Request fields for a code to a new phone. The constructor runs the common setup and leaves all
 * four fields unset.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 修改手机号获取验证码: cell is sent encoded.
 */
public class PostChangePhoneNumber extends BaseParam {
    public String cell;
    public int smstype;
    public String verifycode;
    public String scene;

    public PostChangePhoneNumber(Context context) {
        buildCommonParam(context);
    }
}
