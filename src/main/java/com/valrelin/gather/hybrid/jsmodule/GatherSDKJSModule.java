/*
 * Answers hybrid-page queries for device info and gather permission through GatherSDKHelper, using
 * the hosting activity's application context. Results go back to the page as JSON objects.
 * getDeviceInfo and hasGatherPermission return without ever calling back when params or callback
 * is null.
 */
package com.valrelin.gather.hybrid.jsmodule;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.valrelin.gather.GatherSDKHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GatherSDKJSModule extends BaseHybridModule {

    /**
     * Fixed module name available to code that registers or refers to this module.
     */
    public static final String GATHER_SDK_JS_MODULE_NAME = "GatherSDKJSModule";

    public GatherSDKJSModule(HybridableContainer hybridContainer) {
        super(hybridContainer);
    }

    /**
     * 获取设备信息
     */
    @JsInterface(value = "getDeviceInfo")
    public void getDeviceInfo(JSONObject params, CallbackFunction callback) {
        if(params == null || callback == null){
            return;
        }
        // optString yields an empty string when the key is absent, so the helper never receives
        // null here.
        String globalParamsKey = params.optString("globalParamsKey");
        JSONObject deviceInfoObject = new JSONObject();
        Map<String, String> deviceInfos =GatherSDKHelper.getDeviceInfo(mHybridContainer.getActivity().getApplicationContext(),globalParamsKey);
        try {
            // Entries are copied one by one. A JSONException stops the copy at the failing entry,
            // but the entries already put are still sent.
            for (Map.Entry<String, String> entry : deviceInfos.entrySet()) {
                deviceInfoObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallBack(deviceInfoObject);
    }


    /**
     * 是否开启采集权限
     */
    @JsInterface(value = "hasGatherPermission")
    public void hasGatherPermission(JSONObject params, CallbackFunction callback) {
        if(params == null || callback == null){
            return;
        }
        String permissionKey = params.optString("deviceInfoKey");
        boolean _hasGatherPermission = GatherSDKHelper.hasGatherPermission(mHybridContainer.getActivity().getApplicationContext(),permissionKey);
        JSONObject hasGatherPermissionObject = new JSONObject();
        try {
            // The boolean is sent as the string "true" or "false", not as a JSON boolean.
            hasGatherPermissionObject.put("hasGatherPermission",String.valueOf(_hasGatherPermission));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallBack(hasGatherPermissionObject);
    }

    /**
     * 打开授权设置页
     */
    @JsInterface(value = "openSetting")
    public void openSetting(JSONObject params, CallbackFunction callback) {
        // Params are ignored and the callback is never invoked, so the page gets no reply.
        GatherSDKHelper.openSetting(mHybridContainer.getActivity().getApplicationContext());
    }

    /**
     * 获取手机已安装app的列表
     */
    @JsInterface(value = "getInstalledApplicationList")
    public static List<Object> getInstalledApplicationList(Context context) {
        return GatherSDKHelper.getInstalledApplicationList(context);
    }

}
