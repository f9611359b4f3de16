/*
 * Stand-in for the maker's common util library (com.didi.sdk.util.ClickUtil): tells a quick second
 * tap from a real one.
 */
package com.didi.sdk.util;

import android.os.SystemClock;

public final class ClickUtil {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickUtil() {
    }

    /** True when the previous tap came less than half a second ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
