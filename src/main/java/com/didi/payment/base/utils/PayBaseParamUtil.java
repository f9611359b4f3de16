package com.didi.payment.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.didi.one.login.LoginFacade;

import java.util.HashMap;
import java.util.Locale;

/**
 * 支付请求的公共参数：登录token、语言、系统和App版本
 */
public class PayBaseParamUtil {

    public static HashMap<String, Object> getBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        String token = LoginFacade.getToken();
        params.put("token", token == null ? "" : token);
        params.put("lang", Locale.getDefault().toString().replace('_', '-'));
        params.put("os", "android");
        params.put("appversion", appVersion(context));
        return params;
    }

    private static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
