/*
 * Sends signed POST requests to the resource-control server. postRequest passes a timeout of 10 to
 * the full method. That method merges in the public parameters, removes spaces, signs the map,
 * sets the manager's isTheOne flag from "from", encodes the values, and posts to the server base
 * URL plus the given path.
 */
package com.didichuxing.publicservice.resourcecontrol.utils;

import com.didi.hotpatch.Hack;
import com.didichuxing.publicservice.general.AppUtils;
import com.didichuxing.publicservice.general.ConstantUtils;
import com.didichuxing.publicservice.general.SecutityKey;
import com.didichuxing.publicservice.network.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * post请求网络工具类
 */

public class RequestUtils {
    private static final String TAG = RequestUtils.class.getSimpleName();

    public RequestUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void postRequest(String url, HashMap<String, String> params, HttpHelper.RequestCallBack callback) {
        postRequestNotAddPublicParams(url, params, callback, 10);
    }

    /**
     * Post请求
     *
     * @param timeout  超时时间
     */
    public static void postRequestNotAddPublicParams(String url, HashMap<String, String> params, HttpHelper.RequestCallBack callback, int timeout) {
        // The method returns without ever calling the callback, so callers get no reply for a null
        // map or a missing application.
        if (params == null || ResourceManager.getManager().getApplication() == null) {
            AppUtils.log(TAG + " -> postRequest ======= urlParams, context is null... resourceUrl: " + url);
            return;
        }

        // This changes the caller's own map, and public parameters replace caller entries that use
        // the same key.
        params.putAll(ResourceManager.getManager().getPublicParams());

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Replacing the value of a key that already exists does not change the map's
                // structure, so this loop can write while it iterates; for example, "a b" becomes
                // "ab".
                params.put(entry.getKey(), entry.getValue().replace(" ", ""));
            }
        }

        // 签名
        String sign = SecutityKey.getInstance().renderSignatureStr(params, ResourceManager.SECRET);
        // "sig" is added only after signing, so it is not part of the signed input.
        params.put("sig", sign);

        // isTheOne is true when "from" is absent or empty and false for any other value.
        if (params.get("from") != null) {
            if ("".equals(params.get("from"))) {
                ResourceManager.getManager().setIsTheOne(true);
            } else {
                ResourceManager.getManager().setIsTheOne(false);
            }
            params.put("from", AppUtils.encodeParam(params.get("from")));
        } else {
            ResourceManager.getManager().setIsTheOne(true);
        }

        AppUtils.encodeParamsWithUTF8(params);

        HttpHelper.post(ConstantUtils.getRCServerUrl() + url, params, callback, timeout);
    }
}
