/*
 * Passes a tag, a message and its format arguments unchanged to L.d.
 */
package com.sdk.address.util;

import com.sdk.poibase.L;

/**
 * 地址 SDK 的调试日志
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String msg, Object... args) {
        L.d(tag, msg, args);
    }
}
