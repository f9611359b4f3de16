/*
 * Base of the settings screens: onCreate loads NavSettings from preferences and onPause writes
 * them back, so a subclass changes navSettings fields and they persist whenever the page leaves
 * the foreground. The driver id comes from the preference file that MapSettingManager.init writes.
 * pageShowing is static, so every settings screen shares it.
 */
package com.didi.map.setting.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 导航设置页的基类：读入导航设置，页面离开时保存；提供选项按钮的数据与司机信息
 */
public abstract class MapSettingBaseActivity extends Activity {
    private static boolean pageShowing;

    protected NavSettings navSettings;
    /** 路线偏好的展示方式 */
    protected int pathPreferenceMode;

    /** 一个单选项：显示的文字、按钮 id（与在列表中的位置相同）与取值 */
    public static class OptionItem {
        public String label;
        public int optionId;
        public int value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSettings = NavSettings.load(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        navSettings.save(this);
    }

    /** 视角的埋点名：1 车头朝上，2 正北朝上 */
    protected String getDirectionTypeName(int viewModel) {
        return viewModel == 2 ? "north_up" : "car_up";
    }

    /** 日夜模式的埋点名：1 自动，2 白天，3 黑夜 */
    protected String getNightModeTypeName(int nightMode) {
        switch (nightMode) {
            case 2:
                return "day";
            case 3:
                return "night";
            default:
                return "auto";
        }
    }

    /** 自动导航使用首页的设置（true），还是行程中的设置 */
    protected boolean useAutoNavSetting() {
        // A missing extra counts as false, so a screen started without isTrip uses the home-page
        // setting.
        return !getIntent().getBooleanExtra("isTrip", false);
    }

    /** 当前司机：导航设置初始化时的用户 */
    protected String getDriverId() {
        // Returns an empty string when no uid was ever stored.
        return getSharedPreferences("map_setting_sdk", Context.MODE_PRIVATE).getString("uid", "");
    }

    protected void setPageShowing(boolean showing) {
        pageShowing = showing;
    }

    /** 导航设置页是否正在显示 */
    public static boolean isPageShowing() {
        return pageShowing;
    }
}
