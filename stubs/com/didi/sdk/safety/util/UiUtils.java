/*
 * Stand-in for the safety SDK's UI helper (com.didi.sdk.safety.util): the status bar's height.
 */
package com.didi.sdk.safety.util;

import android.content.Context;

public class UiUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
