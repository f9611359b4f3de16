/*
 * Reports whether a click follows the previous one within 500 ms, measured on the time since boot
 * so wall-clock changes do not matter.
 */
package com.didi.map.setting.sdk;

import android.os.SystemClock;

/**
 * 防止重复点击：500ms 内的第二次点击算作重复
 */
public final class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClick;

    private ClickGuard() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < INTERVAL_MS;
        // Updated on every call, so with clicks at 0, 300 and 600 ms each one after the first
        // counts as fast.
        lastClick = now;
        return fast;
    }
}
