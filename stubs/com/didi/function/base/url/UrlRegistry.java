/*
 * Stand-in for the function base library's url registry (com.didi.function.base.url.UrlRegistry): base urls by
 * project id, as the host registers them.
 */
package com.didi.function.base.url;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UrlRegistry {
    private static final UrlRegistry INSTANCE = new UrlRegistry();
    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public static UrlRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String projectId, String url) {
        urls.put(projectId, url);
    }

    public String getUrl(String projectId) {
        String url = urls.get(projectId);
        return url != null ? url : "";
    }
}
