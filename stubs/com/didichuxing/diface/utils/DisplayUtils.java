/*
 * Stand-in for the face SDK's display helper (com.didichuxing.diface.utils.DisplayUtils).
 */
package com.didichuxing.diface.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.Window;

public class DisplayUtils {

    /** The display rotation in degrees (0, 90, 180, 270). */
    public static int getWindowRotation(Window window) {
        switch (window.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
