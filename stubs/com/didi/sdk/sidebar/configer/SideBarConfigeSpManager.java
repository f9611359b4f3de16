/*
 * Stand-in for the shell's sidebar settings store (com.didi.sdk.sidebar.configer.SideBarConfigeSpManager):
 * the switches kept in a preferences file; a switch never set is on.
 */
package com.didi.sdk.sidebar.configer;

import android.content.Context;
import android.content.SharedPreferences;

public class SideBarConfigeSpManager {

    private static SideBarConfigeSpManager sInstance;

    private final SharedPreferences prefs;

    private SideBarConfigeSpManager(Context context) {
        prefs = context.getSharedPreferences("sidebar_config", Context.MODE_PRIVATE);
    }

    public static synchronized SideBarConfigeSpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SideBarConfigeSpManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, true);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
