/*
 * Forwards log messages, prefixed with a LoginSDK tag in 【】 brackets, to one static listener set
 * through setLogListener; messages are dropped while no listener is set.
 */
package com.didi.one.login.utils;

import com.didi.one.login.log.TraceLogListener;

public class TraceUtil {

    private static TraceLogListener logListener;

    public static void addLogWithTab(String msg) {
        if (logListener != null) {
            logListener.addLogWithTab("【" + "LoginSDK" + "】" + msg);
        }
    }

    public static void setLogListener(TraceLogListener listener) {
        logListener = listener;
    }
}
