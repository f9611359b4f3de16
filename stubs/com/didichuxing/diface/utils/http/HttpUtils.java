/*
 * Stand-in for the face SDK's gateway helper (com.didichuxing.diface.utils.http.HttpUtils). The gateway is the
 * app's local backend (its address keeps only the path, /risk/gateway; the RPC library sends it to
 * didi.rpc.base); each call names its API in the query parameter "apiName".
 */
package com.didichuxing.diface.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getHost() {
        return "http://127.0.0.1:8080/risk/gateway";
    }

    public static Map<String, Object> getQueryParam(String paramJson, String apiName) {
        Map<String, Object> query = new TreeMap<>();
        query.put("apiName", apiName);
        query.put("apiVersion", "1.0.0");
        query.put("timestamp", System.currentTimeMillis());
        return query;
    }

    /** The fields of a JSON object as a map (null for something else). */
    public static Map<String, Object> convertObj2Map(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<TreeMap<String, Object>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** onSuccess when the gateway took the call (apiCode 200), else onFailed with its code and message. */
    public static <T extends BaseResult> void successCallbackSwitch(final AbsHttpCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onFailed(-1, "empty response");
                } else if (result.apiCode != 200) {
                    callback.onFailed(result.apiCode, result.apiMsg);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public static void failedCallbackSwitch(final AbsHttpCallback<?> callback, final IOException e) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(-1, e != null ? e.getMessage() : "network error");
            }
        });
    }
}
