/*
 * Exposes get, post and postJson to JavaScript as static methods. Each one resolves
 * IMFENetworkService through ServiceLocator.obtain, which reuses the cached instance, and forwards
 * the options and both callbacks unchanged. Parsing, sending and callback delivery are all left to
 * that service, for example MFENetworkService.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.function.base.service.ServiceLocator;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.valrelin.service.IMFENetworkService;

import java.util.Map;

@Component
public class MFENetwork {
    /**
     * Static cache shared by the three bridge methods and refreshed from obtain on every call.
     */
    private static IMFENetworkService mNetworkService;

    @JsMethod
    public static void get(Map<String, Object> param, JSCallback onSuccess, JSCallback onFail) {
        mNetworkService = ServiceLocator.obtain(IMFENetworkService.class, mNetworkService);
        mNetworkService.get(param, onSuccess, onFail);
    }

    @JsMethod
    public static void post(Map<String, Object> param, JSCallback onSuccess, JSCallback onFail) {
        mNetworkService = ServiceLocator.obtain(IMFENetworkService.class, mNetworkService);
        mNetworkService.post(param, onSuccess, onFail);
    }

    @JsMethod
    public static void postJson(Map<String, Object> param, JSCallback onSuccess, JSCallback onFail) {
        mNetworkService = ServiceLocator.obtain(IMFENetworkService.class, mNetworkService);
        mNetworkService.postJson(param, onSuccess, onFail);
    }
}
