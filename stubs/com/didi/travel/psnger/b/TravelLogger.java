/*
 * Stand-in for the passenger travel SDK's logger (com.didi.travel.psnger.b.TravelLogger, an obfuscated
 * package): lines go to the Android log.
 */
package com.didi.travel.psnger.b;

import android.util.Log;

public class TravelLogger {
    public static void log(String msg) {
        Log.d("TravelSDK", msg);
    }
}
