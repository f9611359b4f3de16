/*
 * Stand-in for the face SDK's logger (com.didichuxing.diface.utils.DFLogger): lines go to the Android log.
 */
package com.didichuxing.diface.utils;

import android.util.Log;

public class DFLogger {
    private static final String TAG = "DiFace";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
