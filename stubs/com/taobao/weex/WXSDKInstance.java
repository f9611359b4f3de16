/*
 * Stand-in for the Weex engine's page instance (com.taobao.weex.WXSDKInstance). There is no JS runtime here:
 * render() reports the exception "no weex runtime" to the render listener on the main thread, and the page's
 * container falls back to its web page.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private IWXRenderListener renderListener;
    private final Map<String, Serializable> userTrackParams = new HashMap<>();
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void addUserTrackParameter(String key, Serializable value) {
        userTrackParams.put(key, value);
    }

    public Map<String, Serializable> getUserTrackParams() {
        return userTrackParams;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && renderListener != null) {
                    renderListener.onException(WXSDKInstance.this, "-1", "no weex runtime");
                }
            }
        });
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }
}
