/*
 * Stand-in for the function base library's app ids (com.didi.function.base.config.AppIdManager): the app id of each
 * business key.
 */
package com.didi.function.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppIdManager {
    private static final AppIdManager INSTANCE = new AppIdManager();
    private final Map<String, String> ids = new ConcurrentHashMap<>();

    public static AppIdManager getInstance() {
        return INSTANCE;
    }

    public void putAppId(String key, String appId) {
        ids.put(key, appId);
    }

    public void removeAppId(String key) {
        ids.remove(key);
    }

    public String getAppId(String key) {
        return ids.get(key);
    }
}
