/*
 * Logs at error level under one tag while the static flag, true by default, stays set.
 */
package com.didi.sdk.onealarm.util;

import android.util.Log;

public class Logger {
    static boolean debug=true;
    public static void  setDebug(boolean isDebug) {
        debug=isDebug;
    }
    public static void log(String s){
        if(debug){
            Log.e("onealarm_log", s);
        }
    }
}
