/*
 * Builds one event with named parameters, chained through put, and logs it at debug level when
 * report is called.
 */
package com.didi.map.setting.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 导航设置页埋点：只写调试日志
 */
public final class Tracker {
    private final String event;
    /**
     * Insertion order is kept, so the log lists parameters as they were put; a repeated key
     * replaces its value in its first place, for example {mode=night}.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    private Tracker(String event) {
        this.event = event;
    }

    public static Tracker create(String event) {
        return new Tracker(event);
    }

    public Tracker put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void report() {
        Log.d("MapSettingTracker", event + " " + params);
    }
}
