/*
 * Exposes a method to Weex scripts that returns the current login token through the script's
 * callback, as a map with a single "token" entry.
 */
package com.didi.weex.module;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class BtsInfoModule extends WXModule {
    public BtsInfoModule() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @JSMethod(uiThread = true)
    public void getUserInfo(JSCallback callback) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("token", LoginFacade.getToken());
        // The token is looked up even when no callback is given, and is then just dropped.
        if (callback != null) {
            callback.invoke(map);
        }
    }
}
