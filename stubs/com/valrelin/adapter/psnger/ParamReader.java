/*
 * Stand-in for the passenger adapter's reader of a JS options object (com.valrelin.adapter.psnger.ParamReader).
 */
package com.valrelin.adapter.psnger;

import java.util.Map;

public class ParamReader {
    private final Map<String, Object> params;

    public ParamReader(Map<String, Object> params) {
        this.params = params;
    }

    public String getString(String key, String fallback) {
        Object v = params.get(key);
        return v != null ? String.valueOf(v) : fallback;
    }

    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getMap(String key) {
        Object v = params.get(key);
        return v instanceof Map ? (Map<String, V>) v : null;
    }
}
