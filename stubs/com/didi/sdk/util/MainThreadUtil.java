/*
 * Stand-in for the maker's main-thread helper (com.didi.sdk.util.MainThreadUtil): only the members
 * called.
 */
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadUtil() {
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
