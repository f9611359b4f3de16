/*
 * Writes a failed request as a warning log line, event first and then the url. Nothing is sent
 * anywhere else.
 */
package com.valrelin.adapter.psnger.bridge.hummer;

import android.util.Log;

/**
 * 请求异常监控：记录出错的请求地址和事件
 */
public class MonitorService {
    private static final String TAG = "MonitorService";

    public void report(String url, String event) {
        Log.w(TAG, event + " url=" + url);
    }
}
