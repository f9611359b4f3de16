/*
 * Stand-in for the sidebar SDK's common request parameters (com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner):
 * the signed-in user's token/uid and the app's version and platform.
 */
package com.didi.sdk.sidebar.sdk.commonapi;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SystemUtil;

import java.util.Map;

public class CommonAPIPublicParamCombiner {

    public static void combineUserInfo(Map<String, String> param) {
        param.put("token", LoginFacade.getToken());
        param.put("uid", LoginFacade.getUid());
    }

    public static void combineSystemInfo(Map<String, String> param, Context context) {
        param.put("appversion", SystemUtil.getVersionName());
        param.put("platform", "android");
    }
}
