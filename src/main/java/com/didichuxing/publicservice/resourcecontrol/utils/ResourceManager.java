/*
 * A single instance, created with the class, holds the host Application, the shared request
 * parameters and a main-app flag. init stores the Application and copies in the given parameters,
 * and the getters return that state.
 */
package com.didichuxing.publicservice.resourcecontrol.utils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源位管理：宿主应用、请求公共参数、签名密钥，以及当前是否为主端（from 为空）
 */
public class ResourceManager {
    public static final String SECRET = "";

    private static final ResourceManager MANAGER = new ResourceManager();

    private Application application;
    private final Map<String, String> publicParams = new HashMap<>();
    /**
     * Starts true and only setIsTheOne changes it; init leaves it alone.
     */
    private boolean isTheOne = true;

    public static ResourceManager getManager() {
        return MANAGER;
    }

    public void init(Application application, Map<String, String> publicParams) {
        this.application = application;
        // Cleared before copying, so a second init drops earlier parameters, and a null map leaves
        // none.
        this.publicParams.clear();
        if (publicParams != null) {
            this.publicParams.putAll(publicParams);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Map<String, String> getPublicParams() {
        // Returns the live map, not a copy, so changes made by callers show up in later reads.
        return publicParams;
    }

    public void setIsTheOne(boolean isTheOne) {
        this.isTheOne = isTheOne;
    }

    public boolean isTheOne() {
        return isTheOne;
    }
}
