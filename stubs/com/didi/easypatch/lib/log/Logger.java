/*
 * Stand-in for the hot-patch SDK's logger (com.didi.easypatch.lib.log.Logger): lines (printf-style when arguments
 * follow) go to the Android log.
 */
package com.didi.easypatch.lib.log;

import android.util.Log;

public class Logger {
    public static void log(String msg, Object... args) {
        Log.d("EasyPatch", args.length == 0 ? msg : String.format(msg, args));
    }
}
