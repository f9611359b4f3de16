/*
 * Stand-in for the maker's package helper (com.didichuxing.util): the app's version name.
 */
package com.didichuxing.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
