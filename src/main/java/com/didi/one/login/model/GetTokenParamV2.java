/*
 * Filled through the static factory, which runs the common setup on a new instance and then sets
 * cell and code. scene is left null unless the caller assigns it afterwards.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 短信验证码登录: phone and the code the user typed.
 */
public class GetTokenParamV2 extends BaseParam {
    public String cell;
    public String code;
    public String scene;

    public static GetTokenParamV2 buildGetTokenParamV2(Context context, String cell, String code) {
        GetTokenParamV2 param = new GetTokenParamV2();
        param.buildCommonParam(context);
        param.cell = cell;
        param.code = code;
        return param;
    }
}
