/*
 * Stand-in for the Weex engine's entry (com.taobao.weex.WXSDKEngine). There is no JS runtime here: initialize
 * keeps the options and the module table keeps the modules the app registers, but no page can be rendered
 * (WXSDKInstance.render reports an exception, so the containers fall back to their web pages).
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static volatile boolean initialized;
    private static volatile InitConfig config;
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    public static void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static InitConfig getConfig() {
        return config;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        MODULES.put(name, moduleClass);
        return true;
    }

    public static Class<? extends WXModule> getModule(String name) {
        return MODULES.get(name);
    }
}
