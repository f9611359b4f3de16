/*
 * Replaces the Weex navigator's open call for scripts. URLs with no scheme, or with http or https,
 * go through the inherited push. Any other scheme is handed to the app's dispatch router. The
 * outcome is sent as a JSON object with a "result" code.
 */
package com.didi.weex.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.hotpatch.Hack;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;

public class BtsNavigatorModule extends WXNavigatorModule {
    public BtsNavigatorModule() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void open(JSONObject params, JSCallback success, JSCallback fail) {
        // Null params means neither callback is ever invoked.
        if (params != null) {
            String url = params.getString("url");
            JSONObject rst = new JSONObject();
            if (!TextUtils.isEmpty(url)) {
                Uri targetUri = Uri.parse(url);
                String scheme = targetUri.getScheme();
                if (TextUtils.isEmpty(scheme) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    push(params.toJSONString(), success);
                } else {
                    try {
                        // The Weex instance's context is used to start the target, and any
                        // throwable from routing counts as a failure.
                        DispatchRouter.getInstance().openUrl(mWXSDKInstance.getContext(), targetUri.toString());
                        rst.put("result", "WX_SUCCESS");
                    } catch (Throwable t) {
                        t.printStackTrace();
                        rst.put("result", "WX_FAILED");
                        rst.put("message", "Open page failed.");
                        // Pointing success at fail lets the single invoke at the end deliver the
                        // error result to the failure callback.
                        success = fail;
                    }
                }
            } else {
                rst.put("result", "WX_PARAM_ERR");
                rst.put("message", "The URL parameter is empty.");
                // An empty or missing "url" is reported through fail with the parameter-error
                // code.
                success = fail;
            }
            if (success != null) {
                success.invoke(rst);
            }
        }
    }
}
