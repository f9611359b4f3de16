/*
 * Forwards page debug lines to Logger.d under the default tag.
 */
package com.didi.didipay.pay.util;

/**
 * 页面内的调试日志, see Logger.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String msg) {
        Logger.d(msg);
    }
}
