/*
 * Stand-in for the plugin framework's device id (com.didi.virtualapk.utils.IDUtil): an id kept in the app's
 * preferences.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IDUtil {
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("virtualapk", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
