/*
 * Singleton that writes the user, business line and display flags into the preference file
 * map_setting_sdk; MapSettingBaseActivity.getDriverId reads the uid back from that file. The first
 * Context given to getInstance fixes the file, and its application Context is kept so no Activity
 * is held.
 */
package com.didi.map.setting.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 导航设置：记住当前用户与业务线，以及设置入口、引导是否显示
 */
public class MapSettingManager {
    private static final String PREFS = "map_setting_sdk";
    private static MapSettingManager instance;

    private final SharedPreferences prefs;

    private MapSettingManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized MapSettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new MapSettingManager(context);
        }
        return instance;
    }

    /**
     * 设置用户与业务线：uid、业务线、token、手机号、业务线 id、应用版本
     */
    public void init(String uid, int productId, String token, String phone, int bizType, String appVersion) {
        // All six values go in one edit, so they are stored together; a null String removes its
        // key, and getDriverId then returns an empty string.
        prefs.edit().putString("uid", uid).putInt("product_id", productId).putString("token", token)
                .putString("phone", phone).putInt("biz_type", bizType).putString("app_version", appVersion).apply();
    }

    /** 是否显示导航设置入口 */
    public void setShowEntrance(boolean show) {
        prefs.edit().putBoolean("show_entrance", show).apply();
    }

    /** 是否显示设置引导 */
    public void setShowGuide(boolean show) {
        prefs.edit().putBoolean("show_guide", show).apply();
    }
}
