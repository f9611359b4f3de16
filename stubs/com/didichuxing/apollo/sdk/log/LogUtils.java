/*
 * Stand-in for the Apollo toggle SDK's logger (com.didichuxing.apollo.sdk.log.LogUtils): lines go to
 * the Android log under the tag "apollo".
 */
package com.didichuxing.apollo.sdk.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "apollo";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
