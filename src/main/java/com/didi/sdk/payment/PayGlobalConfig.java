/*
 * A process-wide holder for the environment provider and a free-form parameter map. The nested
 * holder class creates the single instance on the first getInstance call.
 */
package com.didi.sdk.payment;

import java.util.HashMap;

public class PayGlobalConfig {

    private EnvFlagProvider envSwitch;
    private HashMap<String, Object> params;

    private static class SingletonHolder {
        private static PayGlobalConfig instance = new PayGlobalConfig();
    }

    private PayGlobalConfig() {

    }

    public static PayGlobalConfig getInstance() {
        return SingletonHolder.instance;
    }

    public void setEnvSwitch(EnvFlagProvider provider) {
        this.envSwitch = provider;
    }

    public EnvFlagProvider getEnvSwitch() {
        return this.envSwitch;
    }

    /**
     * The map is created on the first put, so getParam returns null both for a missing key and
     * before any put.
     */
    public void putParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public Object getParam(String key) {
        Object result = null;
        if (params != null) {
            result = params.get(key);
        }
        return result;
    }
}
