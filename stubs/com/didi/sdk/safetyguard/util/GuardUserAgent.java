/*
 * Stand-in for the safety-guard SDK's user agent (com.didi.sdk.safetyguard.util.GuardUserAgent):
 * the "User-Agent-Guard" value of its requests, the platform and the app's version.
 */
package com.didi.sdk.safetyguard.util;

import android.os.Build;

import com.didi.sdk.util.SystemUtil;

public class GuardUserAgent {

    public static String getUserAgent() {
        return "android/" + Build.VERSION.RELEASE + " didi.passenger/" + SystemUtil.getVersionName();
    }
}
