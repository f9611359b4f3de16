/*
 * Singleton over a private preference file that stores the screen orientation, defaulting to 1
 * (auto) when nothing was saved; lite mode and the speech package are fixed false. The first
 * Context passed to getInstance decides the file, and later ones are ignored.
 */
package com.didi.map.setting.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 地图设置的本地配置：屏幕方向（1 自动，2 竖屏，3 横屏）、是否精简模式、是否有语音包入口
 */
public class MapConfig {
    private static MapConfig instance;
    private final SharedPreferences prefs;

    private MapConfig(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences("map_setting_config", Context.MODE_PRIVATE);
    }

    public static synchronized MapConfig getInstance(Context context) {
        if (instance == null) {
            instance = new MapConfig(context);
        }
        return instance;
    }

    /** 精简模式：不提供屏幕方向与音乐避让设置 */
    public static boolean isLiteMode() {
        return false;
    }

    public int getScreenOrientation() {
        return prefs.getInt("screen_orientation", 1);
    }

    /**
     * apply writes in the background, but getScreenOrientation sees the new value at once.
     */
    public void setScreenOrientation(int orientation) {
        prefs.edit().putInt("screen_orientation", orientation).apply();
    }

    /** 语音包广场仅在司机端提供 */
    public boolean isSpeechPackageEnabled() {
        return false;
    }
}
