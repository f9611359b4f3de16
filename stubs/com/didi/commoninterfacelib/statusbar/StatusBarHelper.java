/*
 * Stand-in for the maker's common-interface library's StatusBarHelper (status-bar colour of a page);
 * it does what StatusBarUtil does.
 */
package com.didi.commoninterfacelib.statusbar;

import android.app.Activity;

public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, boolean light, int color) {
        StatusBarUtil.setStatusBarColor(activity, light, color);
    }
}
