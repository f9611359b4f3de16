/*
 * Writes string settings through one process-wide instance into both an injected in-memory map and
 * an injected SharedPreferences editor. setEditor must be called before putString, because the
 * editor is used without a null check; if no cache has been set, only the editor is written.
 */
package com.sdk.address.util;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * 配置写入：同时写入内存缓存与 SharedPreferences，缓存与 PreferenceProxy 共用
 */
public class PreferenceEditorProxy {
    private static final PreferenceEditorProxy INSTANCE = new PreferenceEditorProxy();

    private SharedPreferences.Editor editor;
    private Map<String, Object> cache;

    public static PreferenceEditorProxy getInstance() {
        return INSTANCE;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void setCache(Map<String, Object> cache) {
        this.cache = cache;
    }

    public PreferenceEditorProxy putString(String key, String value) {
        // A null value removes the key from the cache instead of storing null, while the editor
        // still receives the null value.
        if (cache != null && value != null) {
            cache.put(key, value);
        } else if (cache != null) {
            cache.remove(key);
        }
        // apply writes to disk asynchronously; the cache has already been updated by this point.
        editor.putString(key, value).apply();
        return this;
    }
}
