/*
 * Converts between dp and px and reports screen size, density and status bar height, keeping
 * display metrics in static fields filled on first use. It also has small helpers for parsing
 * integers with a default and for hiding a view.
 */
package com.didi.theonebts.operation.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.didi.galrotra.framework.utils.LogUtils2;

import java.lang.reflect.Field;

/**
 * 通用单位换算工具
 */
public class OpWindowUtil {

    public static final int DESIGN_WIDTH = 534;
    public static final int DESIGN_HEIGHT = 712;

    private static int screenWidth;

    private static int screenHeight;

    private static float density;

    private static int statusBarHeight;

    private static boolean metricsReady = false;

    /**
     * Metrics come from the first Context passed and are kept for the process, so later changes
     * such as rotation are not picked up.
     */
    private static void initMetrics(Context context) {
        if (!metricsReady) {// 第一次运行时设置参数
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
            metricsReady = true;
        }
    }

    public static int px2dp(Context context, float pxValue) {
        initMetrics(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest value. Example:
        // dp2px with 10 dp at density 2.75 gives 27.5 + 0.5 = 28; px2dp with 100 px at density 3
        // gives 33.83, which becomes 33.
        return (int) (pxValue / density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        initMetrics(context);
        return (int)(dpValue * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        initMetrics(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        initMetrics(context);
        return screenHeight;
    }

    public static int getContentHeight(Context context) {
        initMetrics(context);
        // If the status bar lookup failed, 0 is subtracted and the full screen height is returned.
        return screenHeight - getStatusBarHeight(context);
    }

    public static float getDensity(Context context) {
        initMetrics(context);
        return density;
    }

    public static int getStatusBarHeight(Context context) {
        // 0 means "not yet known", so a failed lookup is tried again on every call.
        if(statusBarHeight != 0) {
            return statusBarHeight;
        }else {
            try {
                // Reads the status bar dimension's resource id by reflection and turns it into
                // pixels. Any failure along the way is caught and leaves the height at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statusBarHeight;
        }
    }

    public static int parseInt(String intString)
    {
        return parseIntOrDefault(intString, 0);
    }

    public static int parseIntOrDefault(String intString, int defaultValue)
    {
        // Null or empty input returns the default, and whitespace is trimmed. Text such as "abc"
        // or "3000000000", which is outside int range, is logged and also returns the default.
        int result = defaultValue;
        if (!TextUtils.isEmpty(intString))
        {
            try
            {
                result = Integer.parseInt(intString.trim());
            }
            catch (Exception ex)
            {
                LogUtils2.error("BtsOpWindowUtil parseInt -->" + ex.getMessage());
            }
        }
        return result;
    }
    public static void hideView(View view) {
        if (view == null) {
            return;
        }
        // Calls setVisibility only when the view is not already GONE.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
