/*
 * Stand-in for the Weex engine's navigator module (com.taobao.weex.appfram.navigator.WXNavigatorModule): push opens
 * an http(s) page with the engine's page activity; with no engine here it answers WX_FAILED.
 */
package com.taobao.weex.appfram.navigator;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {

    public void open(JSONObject params, JSCallback success, JSCallback fail) {
        push(params != null ? params.toJSONString() : null, success);
    }

    public void push(String param, JSCallback callback) {
        if (callback != null) {
            JSONObject rst = new JSONObject();
            rst.put("result", "WX_FAILED");
            rst.put("message", "no weex runtime");
            callback.invoke(rst);
        }
    }
}
