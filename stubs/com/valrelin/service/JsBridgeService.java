/*
 * Stand-in for the platform's web bridge service (com.valrelin.service.JsBridgeService) that the web
 * modules look up: it answers device info, the gathering permission and the settings page through the
 * gathering SDK stand-in.
 */
package com.valrelin.service;

import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.valrelin.gather.GatherSDKHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeService {

    public void getDeviceInfo(HybridableContainer container, JSONObject params, CallbackFunction callback) {
        String key = params != null ? params.optString("globalParamsKey") : null;
        JSONObject result = new JSONObject();
        for (Map.Entry<String, String> e : GatherSDKHelper.getDeviceInfo(container.getActivity(), key).entrySet()) {
            put(result, e.getKey(), e.getValue());
        }
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    public void hasGatherPermission(HybridableContainer container, JSONObject params, CallbackFunction callback) {
        String key = params != null ? params.optString("deviceInfoKey") : null;
        JSONObject result = new JSONObject();
        put(result, "hasGatherPermission", String.valueOf(GatherSDKHelper.hasGatherPermission(container.getActivity(), key)));
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    public void openSetting(HybridableContainer container, JSONObject params, CallbackFunction callback) {
        GatherSDKHelper.openSetting(container.getActivity());
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException ignored) {
        }
    }
}
