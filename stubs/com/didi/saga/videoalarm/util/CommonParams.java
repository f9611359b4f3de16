/*
 * Stand-in for the video alarm SDK's common request parameters (com.didi.saga.videoalarm.util.CommonParams).
 */
package com.didi.saga.videoalarm.util;

import android.os.Build;

public class CommonParams {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getUserAgent() {
        return "VideoAlarm/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
