/*
 * Stand-in for the car-management web SDK's JS bridge (com.xiaojukeji.saas.carmgt.app.web.activity.WebJsBridge).
 * There is no JS engine here; invoke() does what a page's bridge call would: it finds the exported module's
 * method whose @JsInterface names the JS method and calls it with the page's parameters and callback.
 */
package com.xiaojukeji.saas.carmgt.app.web.activity;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebJsBridge {
    private static final Map<String, Class<? extends BaseHybridModule>> EXPORTED = new LinkedHashMap<>();

    private final FusionWebView webView;
    private final Map<String, BaseHybridModule> modules = new HashMap<>();

    public WebJsBridge(FusionWebView webView) {
        this.webView = webView;
    }

    /** Makes a module's @JsInterface methods callable from every page under this name. */
    public static void export(String name, Class<? extends BaseHybridModule> moduleClass) {
        EXPORTED.put(name, moduleClass);
    }

    public FusionWebView getWebView() {
        return webView;
    }

    /** Calls a module's JS method as the page would; false when there is no such module or method. */
    public boolean invoke(HybridContainer container, String moduleName, String jsMethod, JSONObject params,
                          CallbackFunction callback) throws Exception {
        BaseHybridModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends BaseHybridModule> cls = EXPORTED.get(moduleName);
            if (cls == null) {
                return false;
            }
            module = cls.getConstructor(HybridContainer.class).newInstance(container);
            modules.put(moduleName, module);
        }
        for (Method m : module.getClass().getMethods()) {
            JsInterface names = m.getAnnotation(JsInterface.class);
            if (names == null) {
                continue;
            }
            if (names.name().equals(jsMethod)) {
                m.invoke(module, params, callback);
                return true;
            }
            for (String name : names.value()) {
                if (name.equals(jsMethod)) {
                    m.invoke(module, params, callback);
                    return true;
                }
            }
        }
        return false;
    }
}
