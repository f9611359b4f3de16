/*
 * Stand-in for the video-call SDK's logger (com.privinex.log.Logger): lines go to the Android log.
 */
package com.privinex.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
