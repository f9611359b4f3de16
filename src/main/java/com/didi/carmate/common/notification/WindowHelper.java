/*
 * Wraps one app-wide WindowManager to add and remove overlay views, and builds their base layout
 * params. Add and remove failures are printed and swallowed, so callers carry on regardless.
 */
package com.didi.carmate.common.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.didi.carmate.common.AppServiceProvider;

final class WindowHelper {

    /**
     * Fetched once, when the class loads, from the application context.
     */
    private static WindowManager windowManager = (WindowManager) AppServiceProvider.getAppContext()
            .getSystemService(Context.WINDOW_SERVICE);

    WindowHelper() {
    }

    public static void addView(View view, ViewGroup.LayoutParams layoutParams) {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeView(View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app beneath. FLAG_LAYOUT_NO_LIMITS lets the
        // window extend past the screen bounds.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // This window type requires the SYSTEM_ALERT_WINDOW permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        return params;
    }
}
