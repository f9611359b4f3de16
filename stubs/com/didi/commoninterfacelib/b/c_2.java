/*
 * Stand-in for the common interface library's status-bar helper under its shrunk name:
 * a(activity, light, color) colours the status bar (see StatusBarUtil).
 */
package com.didi.commoninterfacelib.b;

import android.app.Activity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

public final class c_2 {

    private c_2() {
    }

    public static void a(Activity activity, boolean light, int color) {
        StatusBarUtil.setStatusBar(activity, light, color);
    }
}
