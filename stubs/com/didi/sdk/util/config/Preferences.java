/*
 * Stand-in for the maker's SDK app preferences (the older place of the login data): values in the
 * app's "didi_preferences" SharedPreferences. Empty values before the app has a context.
 */
package com.didi.sdk.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.app.DIDIBaseApplication;

public class Preferences {
    private static final String NAME = "didi_preferences";
    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = DIDIBaseApplication.getAppContext();
        return context != null ? context.getSharedPreferences(NAME, Context.MODE_PRIVATE) : null;
    }

    private String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(key, "") : "";
    }

    private void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public String getPsngrId() {
        return get("psngr_id");
    }

    public void setPsngrId(String id) {
        put("psngr_id", id);
    }

    public String getPhone() {
        return get("phone");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public String getTToken() {
        return get("ttoken");
    }

    public void setTToken(String token) {
        put("ttoken", token);
    }

    public long getTTokenLastTime() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getLong("ttoken_last_time", -1) : -1;
    }

    public void setTTokenLastTime(long time) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong("ttoken_last_time", time).apply();
        }
    }

    /** Whether the newer server-management settings page is used; off unless set. */
    public boolean isNewServerManageMent() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean("new_server_management", false);
    }
}
