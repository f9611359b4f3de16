/*
 * Converts between px, dp and sp, and reports screen size, density and status bar height for the
 * app context from AppServiceProvider. Width, height and density are read once into static fields
 * by initScreenMetrics, which each dependent public method calls first, so callers need no setup
 * step. The status bar height is cached in its own field once resolved. shouldUseStatusBarCompat
 * decides from remote config, the SDK level and the device model whether a status bar
 * compatibility path applies.
 */
package com.didi.carmate.common.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.AppContext;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static int statusBarHeight;

    private static boolean metricsInitialized = false;

    /**
     * Fills the three cached metrics at most once, and only after an app context exists; until
     * then they keep their default 0, so conversions made earlier use a density of 0.
     */
    private static void initScreenMetrics() {
        if (AppServiceProvider.getAppContext() != null && !metricsInitialized) {
            DisplayMetrics displayMetrics = AppServiceProvider.getAppContext()
                    .getResources().getDisplayMetrics();

            //这里有风险，if判断会有线程问题
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            density = displayMetrics.density;

            metricsInitialized = true;
        }
    }

    public static int px2dp(float pxValue) {
        initScreenMetrics();
        // Adding 0.5 before the int cast rounds half up for positive input: 15px at density 2
        // gives (int)(7.5 + 0.5) = 8. Negative input is truncated toward zero instead.
        return (int) (pxValue / density + 0.5f);

    }

    public static int dp2px(float dpValue) {
        initScreenMetrics();
        // 10dp at density 1.5 gives (int)(15.0 + 0.5) = 15, the same as ViewUtils2.dp2px for
        // positive values.
        return (int) (dpValue * density + 0.5f);

    }

    /** The same as dp2px, by the names other pages use. */
    public static int dpToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dip2px(float dpValue) {
        return dp2px(dpValue);
    }

    /** 引导气泡与锚点之间的间距. */
    public static int getPopupOffset() {
        return dp2px(5);
    }

    public static int dp(float dpValue) {
        return dp2px(dpValue);
    }

    /** A px count as the float that spacing setters take. */
    public static float toPxFloat(int px) {
        return px;
    }

    /** px as dp without rounding. */
    public static float pxToDp(float pxValue) {
        initScreenMetrics();
        // Keeps the fraction: 15px at density 2 gives 7.5.
        return pxValue / density;
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }

    public static int px2sp(float pxValue) {
        // Reads scaledDensity on every call instead of caching it, so a changed font scale is
        // picked up; the app context must be non-null here.
        return (int) (pxValue /
                AppServiceProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);

    }

    public static int sp2px(float spValue) {
        return (int) (spValue *
                AppServiceProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);

    }

    /**
     * 获取屏幕宽度像素
     *
     * @return int
     */
    public static int getScreenWidth() {
        initScreenMetrics();
        return screenWidth;
    }

    /**
     * 获取屏幕高度像素
     *
     * @return int
     */
    public static int getScreenHeight() {
        initScreenMetrics();
        return screenHeight;
    }

    /**
     * 获取有效内容高度
     *
     * @return int
     */
    public static int getContentHeight() {
        initScreenMetrics();
        // For example, a 2340 px height with a 72 px status bar gives 2268.
        return screenHeight - getStatusBarHeight();
    }

    /**
     * 获取屏幕密度
     *
     * @return float
     */
    public static float getDensity() {
        initScreenMetrics();
        return density;
    }

    /**
     * 反射获取失败时使用的默认状态栏高度(dp)
     */
    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 24;

    public static int statusBarHeight() {
        return getStatusBarHeight();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        // Zero means not yet resolved; any result of 0 or less from the lookup below is replaced
        // by the dp fallback before it is cached.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        boolean isReflectError = false;
        Class<?> c;

        try {
            // Looks up the framework's internal dimension id by reflection, then resolves it to
            // pixels with the app's resources; any failure in this chain sets the error flag.
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is turned into an int resource id through its string form.
            int x = ParseUtils.toInt(field.get(obj).toString());
            statusBarHeight = AppServiceProvider.getAppContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            isReflectError = true;
        }

        if (isReflectError || statusBarHeight <= 0) {
            // The fallback is 24dp, for example 72 px at density 3.
            statusBarHeight = ViewUtils2.dp2px(AppContext.getAppContext(), DEFAULT_STATUS_BAR_HEIGHT_DP);
        }
        return statusBarHeight;
    }

    /**
     * 决策动态生效
     */
    public static boolean shouldUseStatusBarCompat() {
        // Compatibility applies on SDK levels at or above the configured version (default 19),
        // unless the configured model string contains this device's model. An empty model string
        // applies it to every device. Because the test is a substring match, one string can list
        // several models.
        final int version = BtsDynamicConfig.getInstance().getValue("beatles_android_status_bar",
                "version", 19);
        if (Build.VERSION.SDK_INT >= version) {
            final String model = BtsDynamicConfig.getInstance().getValue("beatles_android_status_bar",
                    "model", "ALE-UL00");
            final String phoneModel = Build.MODEL;
            return TextUtils.isEmpty(model) || !model.contains(phoneModel);
        }

        return false;
    }
}
