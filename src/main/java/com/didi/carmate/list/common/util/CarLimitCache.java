/*
 * Keeps one boolean per route id in a private SharedPreferences file. hasShown reads it and
 * defaults to false, markShown sets it to true, and clear removes it. Writes use apply, so they
 * are saved asynchronously.
 */
package com.didi.carmate.list.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 车型受限的路线是否已弹过座位轮盘（按路线记在 prefs 里）
 */
public final class CarLimitCache {

    private static final String NAME = "bts_list_car_limit";

    private CarLimitCache() {
    }

    public static void init(Context context) {
        // Opens the preferences file ahead of use and discards the result.
        prefs(context);
    }

    public static boolean hasShown(Context context, String routeId) {
        // String.valueOf turns a null routeId into the key "null", so every null id shares one
        // entry.
        return prefs(context).getBoolean(String.valueOf(routeId), false);
    }

    public static void markShown(Context context, String routeId) {
        prefs(context).edit().putBoolean(String.valueOf(routeId), true).apply();
    }

    public static void clear(Context context, String routeId) {
        prefs(context).edit().remove(String.valueOf(routeId)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
