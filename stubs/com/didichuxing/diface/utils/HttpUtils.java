/*
 * Stand-in for the face SDK's older gateway helper (com.didichuxing.diface.utils.HttpUtils): the same gateway as
 * utils.http.HttpUtils (the app's local backend, path /risk/gateway, the API in "apiName").
 */
package com.didichuxing.diface.utils;

import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;

import java.io.IOException;
import java.util.Map;

public class HttpUtils {

    public static String getBaseUrl() {
        return com.didichuxing.diface.utils.http.HttpUtils.getHost();
    }

    /** The gateway address for one API (the API goes in the query too). */
    public static String buildUrl(String api) {
        return getBaseUrl() + "?apiName=" + api;
    }

    public static Map<String, Object> toQueryParams(String json) {
        return com.didichuxing.diface.utils.http.HttpUtils.getQueryParam(json, "");
    }

    public static Map<String, Object> toBodyParams(String json) {
        return com.didichuxing.diface.utils.http.HttpUtils.convertObj2Map(json);
    }

    public static <T extends BaseResult> void deliverSuccess(AbsHttpCallback<T> callback, T result) {
        com.didichuxing.diface.utils.http.HttpUtils.successCallbackSwitch(callback, result);
    }

    public static void deliverFailure(AbsHttpCallback<?> callback, IOException e) {
        com.didichuxing.diface.utils.http.HttpUtils.failedCallbackSwitch(callback, e);
    }
}
