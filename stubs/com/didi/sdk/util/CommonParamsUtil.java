/*
 * Stand-in for the maker's SDK common request parameters: the few the app can tell about itself.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public class CommonParamsUtil {

    /**
     * Adds the platform, OS version, model and app version to params and returns it; keys already
     * there are kept.
     */
    public static HashMap<String, Object> addCommonParam(HashMap<String, Object> params, Context context) {
        putIfAbsent(params, "platform", "android");
        putIfAbsent(params, "os", Build.VERSION.RELEASE);
        putIfAbsent(params, "model", Build.MODEL);
        putIfAbsent(params, "appversion", SystemUtil.getVersionName());
        return params;
    }

    private static void putIfAbsent(HashMap<String, Object> params, String key, Object value) {
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /**
     * The distribution channel of the build (SystemUtil.getChannelId).
     */
    public static String getChannel() {
        return SystemUtil.getChannelId();
    }
}
