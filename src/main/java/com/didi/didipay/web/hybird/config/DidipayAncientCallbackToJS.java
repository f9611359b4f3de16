/*
 * Sends a native result back to a page by running "DidiJSBridge.callback(id, code, args...)"
 * through loadUrl. Each instance is bound to one callback id, which the page supplied when it made
 * its call.
 */
package com.didi.didipay.web.hybird.config;

import androidx.annotation.Keep;

import com.didi.didipay.web.hybird.DidipayWebView;

@Keep
public class DidipayAncientCallbackToJS implements DidipayCallbackFunction {

    private DidipayWebView mWebView;
    private final String injectName;
    private final Integer callBackId;

    public DidipayAncientCallbackToJS(DidipayWebView webView, Integer callbackId) {
        mWebView = webView;

        injectName = "DidiJSBridge";
        callBackId = callbackId;
    }

    @Override
    public void onCallBack(Integer code, Object... args) {
        StringBuilder builder = new StringBuilder();
        // Each argument gets a leading comma. Strings are quoted and escaped; other values use
        // String.valueOf. For args ("ok", 5) the result is ,"ok",5.
        for (Object item: args) {
            builder.append(",");

            boolean isString = item instanceof String;

            if (isString) {
                builder.append("\"");
                // escape so the value stays inside the JS string literal
                builder.append(((String) item).replace("\\", "\\\\").replace("\"", "\\\""));
            } else {
                builder.append(String.valueOf(item));
            }

            if (isString) {
                builder.append("\"");
            }
        }

        // With callback id 3, code 1 and the args above, this yields
        // javascript:DidiJSBridge.callback(3, 1 ,"ok",5);
        String exec = String.format("javascript:%s.callback(%d, %d %s);", injectName, callBackId, code, builder.toString());

        mWebView.loadUrl(exec);
    }

}
