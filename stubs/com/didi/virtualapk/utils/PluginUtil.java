/*
 * Stand-in for the plugin framework's helpers (com.didi.virtualapk.utils.PluginUtil, VirtualAPK): with no plugin
 * loaded there are no plugin resources to hook into an activity.
 */
package com.didi.virtualapk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

public class PluginUtil {
    /** The state of the plugins for reports (none loaded). */
    public static final JSONObject reportJson = new JSONObject();

    /** "versionName_versionCode" of the app. */
    public static String getVersionNameAndCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    public static void hookActivityResourcesFull(Activity activity, String pluginId) {
    }

    public static void hookActivityResources(Activity activity, String pluginId) {
    }
}
