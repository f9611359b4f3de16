/*
 * Plain bundle of navigation settings with a load and save pair over the private file
 * map_setting_nav. load starts from a fresh object and uses each field's initializer as the
 * default for a missing key, so a first run yields auto-nav off, car-up view, automatic night
 * mode, and guide line, broadcast, traffic and light column on. MapSettingBaseActivity loads it in
 * onCreate and saves it in onPause.
 */
package com.didi.map.setting.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 导航设置项，保存在本地：自动导航、视角、日夜模式、终点引导线、语音播报、路况、光柱、
 * MJO 导航、语音助手、屏幕方向、自动探路、音乐避让方式
 */
public class NavSettings {
    private static final String PREFS = "map_setting_nav";

    public boolean autoNav;
    public boolean tripAutoNav;
    /** 1 车头朝上，2 正北朝上 */
    public int viewModel = 1;
    /** 1 自动，2 白天，3 黑夜 */
    public int nightMode = 1;
    public boolean dstGuideLine = true;
    public boolean broadCast = true;
    public boolean traffic = true;
    public boolean lightColumn = true;
    public boolean mjoNavi;
    public boolean voiceAssist;
    /** 0 未设置，1 自动，2 竖屏，3 横屏 */
    public int screenOrientation;
    public boolean exploreWay;
    /** 0 降低音量，1 暂停音乐 */
    public int audioFocusStyle;

    public static NavSettings load(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        NavSettings s = new NavSettings();
        s.autoNav = p.getBoolean("autoNav", s.autoNav);
        s.tripAutoNav = p.getBoolean("tripAutoNav", s.tripAutoNav);
        s.viewModel = p.getInt("viewModel", s.viewModel);
        s.nightMode = p.getInt("nightMode", s.nightMode);
        s.dstGuideLine = p.getBoolean("dstGuideLine", s.dstGuideLine);
        s.broadCast = p.getBoolean("broadCast", s.broadCast);
        s.traffic = p.getBoolean("traffic", s.traffic);
        s.lightColumn = p.getBoolean("lightColumn", s.lightColumn);
        s.mjoNavi = p.getBoolean("mjoNavi", s.mjoNavi);
        s.voiceAssist = p.getBoolean("voiceAssist", s.voiceAssist);
        s.screenOrientation = p.getInt("screenOrientation", s.screenOrientation);
        s.exploreWay = p.getBoolean("exploreWay", s.exploreWay);
        s.audioFocusStyle = p.getInt("audioFocusStyle", s.audioFocusStyle);
        return s;
    }

    public void save(Context context) {
        // Each key must match the one load reads; a renamed key would load its default on the next
        // start. apply writes asynchronously and reports no failure.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("autoNav", autoNav)
                .putBoolean("tripAutoNav", tripAutoNav)
                .putInt("viewModel", viewModel)
                .putInt("nightMode", nightMode)
                .putBoolean("dstGuideLine", dstGuideLine)
                .putBoolean("broadCast", broadCast)
                .putBoolean("traffic", traffic)
                .putBoolean("lightColumn", lightColumn)
                .putBoolean("mjoNavi", mjoNavi)
                .putBoolean("voiceAssist", voiceAssist)
                .putInt("screenOrientation", screenOrientation)
                .putBoolean("exploreWay", exploreWay)
                .putInt("audioFocusStyle", audioFocusStyle)
                .apply();
    }
}
