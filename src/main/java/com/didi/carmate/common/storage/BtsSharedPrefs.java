package com.didi.carmate.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * The carpool module's own small store of texts (face check state, the user's cached info...), kept
 * in one SharedPreferences file.
 */
public final class BtsSharedPrefs {

    private static final String NAME = "bts_shared_prefs";
    private static final String KEY_USER_INFO = "bts_user_info_json";
    private static final String KEY_RUN_COUNT = "bts_run_count";

    private static volatile BtsSharedPrefs instance;

    private final SharedPreferences prefs;

    private BtsSharedPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static BtsSharedPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (BtsSharedPrefs.class) {
                if (instance == null) {
                    instance = new BtsSharedPrefs(context);
                }
            }
        }
        return instance;
    }

    @Nullable
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, @Nullable String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** The user's info as the backend last gave it (JSON); null before the first fetch. */
    @Nullable
    public String getUserInfoJson() {
        return prefs.getString(KEY_USER_INFO, null);
    }

    public void saveUserInfoJson(@Nullable String json) {
        prefs.edit().putString(KEY_USER_INFO, json).apply();
    }

    /** How often the carpool module ran before; 0 on the first run. */
    public int getRunCount() {
        return prefs.getInt(KEY_RUN_COUNT, 0);
    }
}
