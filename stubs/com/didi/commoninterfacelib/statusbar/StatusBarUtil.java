/*
 * Stand-in for the maker's common-interface library's status-bar helper. It colours the status bar
 * of an activity's window and, where the platform allows (API 23 on), asks for dark status-bar
 * icons when "light" is true. The last colour set is remembered for getStatusBarColor().
 */
package com.didi.commoninterfacelib.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private static int statusBarColor;

    /** Colours the status bar and sets its icons dark (light = true) or light. */
    public static void setStatusBar(Activity activity, boolean light, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        statusBarColor = color;
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarColor(Activity activity, boolean light, int color) {
        setStatusBar(activity, light, color);
    }

    public static void setStatusBarStyle(Activity activity, boolean light, int color) {
        setStatusBar(activity, light, color);
    }

    public static void setStatusBarMode(Activity activity, boolean light, int color) {
        setStatusBar(activity, light, color);
    }

    public static void applyStatusBar(Activity activity, boolean light, int color) {
        setStatusBar(activity, light, color);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The colour of the last call that set one (0 before any). */
    public static int getStatusBarColor() {
        return statusBarColor;
    }
}
