/*
 * Stand-in for the platform's key-value storage of the Hummer pages (com.valrelin.service.StorageService): each
 * value is kept as JSON in the app's preferences file "mfe_storage", so it outlives the page and the process.
 */
package com.valrelin.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class StorageService {

    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("mfe_storage", Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public boolean exists(String key) {
        return prefs().contains(key);
    }

    public void setData(String key, HashMap<String, Object> map) {
        prefs().edit().putString(key, new JSONObject(map != null ? map : new HashMap<String, Object>()).toString()).apply();
    }

    /** The stored JSON, or null. */
    public String getData(String key) {
        return prefs().getString(key, null);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
