/*
 * Reads the shared file afresh from the app context on every call.
 */
package com.didi.carmate.common.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.didi.carmate.common.AppServiceProvider;

/**
 * 顺风车的简单键值存储（SharedPreferences "bts_preference_store"）。get(owner)里的owner只用来
 * 标明调用方，所有调用方共用同一份存储。
 */
public final class PreferenceStore {

    private static final String PREFS_NAME = "bts_preference_store";
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    /**
     * Returns the one shared instance whatever owner is given, null included.
     */
    public static PreferenceStore get(@Nullable Object owner) {
        return INSTANCE;
    }

    @Nullable
    private SharedPreferences prefs() {
        Context context = AppServiceProvider.getAppContext();
        // With no app context yet, there is no store: writes are dropped and reads give null.
        return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    public void putString(String key, @Nullable String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Under SharedPreferences rules, a null value removes the key; apply returns before
            // the disk write finishes.
            prefs.edit().putString(key, value).apply();
        }
    }

    /** null when nothing is kept under key */
    @Nullable
    public String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(key, null) : null;
    }
}
