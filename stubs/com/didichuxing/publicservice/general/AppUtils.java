/*
 * Stand-in for the resource-control SDK's helpers (com.didichuxing.publicservice.general.AppUtils): a log line and
 * URL encoding of request values.
 */
package com.didichuxing.publicservice.general;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encoding gives null for null; encodeParamsWithUTF8 rewrites non-null values in place, so the map
 * must be mutable.
 */
public class AppUtils {
    public static void log(String msg) {
        Log.d("ResourceControl", msg);
    }

    public static String encodeParam(String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static void encodeParamsWithUTF8(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                e.setValue(encodeParam(e.getValue()));
            }
        }
    }
}
