/*
 * Stand-in for the maker's common util library (com.didi.sdk.util): a Handler on the main looper.
 */
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHandler {
    private static Handler sUiHandler;

    public static synchronized Handler getsUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public static boolean post(Runnable r) {
        return getsUiHandler().post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return getsUiHandler().postDelayed(r, delayMillis);
    }

    /** Drops a pending run of r before posting it, so it is queued at most once. */
    public static boolean postOnceDelayed(Runnable r, long delayMillis) {
        getsUiHandler().removeCallbacks(r);
        return getsUiHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        getsUiHandler().removeCallbacks(r);
    }
}
