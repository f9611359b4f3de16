/*
 * Process-wide singleton over the private "bts_detail_guide" preferences file, storing ints by
 * key.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 详情页引导的展示计数(按 key), 跨次启动保留.
 */
public class GuideStore {

    private static GuideStore instance;
    private final SharedPreferences prefs;

    private GuideStore(Context context) {
        // Uses the application context, so the singleton holds no Activity that was passed in.
        prefs = context.getApplicationContext().getSharedPreferences("bts_detail_guide", Context.MODE_PRIVATE);
    }

    public static synchronized GuideStore getInstance(Context context) {
        if (instance == null) {
            instance = new GuideStore(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk later, but getInt sees the new value at once.
        prefs.edit().putInt(key, value).apply();
    }
}
