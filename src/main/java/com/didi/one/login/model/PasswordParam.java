package com.didi.one.login.model;

import android.content.Context;

/**
 * 密码登录: the password goes encrypted, with the rsakey that names the key pair used.
 */
public class PasswordParam extends BaseParam {
    public String cell;
    public String password;
    public String rsakey;

    public static PasswordParam buildPasswordParam(Context context, String cell, String password, String rsakey) {
        PasswordParam param = new PasswordParam();
        param.buildCommonParam(context);
        param.cell = cell;
        param.password = password;
        param.rsakey = rsakey;
        return param;
    }
}
