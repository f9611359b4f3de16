/*
 * Stand-in for the SDK's system helper as some callers name it (com.didi.sdk.util.SystemUtils):
 * the app's version name, as SystemUtil gives it.
 */
package com.didi.sdk.util;

import android.content.Context;

public final class SystemUtils {
    private SystemUtils() {
    }

    public static String getVersionName(Context context) {
        return SystemUtil.getVersionName(context);
    }
}
