/*
 * Lets a Weex script abandon its own page. The hosting activity is closed, and when the instance's
 * tracking parameters carry a non-empty "url", that URL is reopened as a web page. A tracking
 * event is then reported with the script's info.
 */
package com.didi.weex.module;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.hotpatch.Hack;
import com.didi.weex.BtsWeexEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.Map;

public class BtsWeexModule extends WXModule {
    public BtsWeexModule() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @JSMethod
    public void rollbackWeb(String info) {
        // Without an Activity context nothing happens, not even the web fallback.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mWXSDKInstance.getContext();
        activity.finish();

        Map<String, Serializable> map = mWXSDKInstance.getUserTrackParams();
        // The "url" value is cast to CharSequence and then to String, so when present it must be a
        // String.
        if (map != null && !TextUtils.isEmpty((CharSequence) map.get("url"))) {
            // rollback to Web
            BtsWeexEngine.getInstance(mWXSDKInstance.getContext()).degradeToH5(mWXSDKInstance.getContext(), (String) map.get("url"));
            OmegaTracker.createEventBuilder("bts_weex_container_exception")
                    .putParam("type", 3)
                    .putParam("link", (String) map.get("url"))
                    .putParam("info", info)
                    .report();
        }
    }
}
