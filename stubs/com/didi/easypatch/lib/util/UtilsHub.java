/*
 * Stand-in for the hot-patch SDK's helpers (com.didi.easypatch.lib.util.UtilsHub).
 */
package com.didi.easypatch.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

public class UtilsHub {

    /** The name of the process with this pid, or null. */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** "versionName_versionCode" of the app, the form a patch's target_version takes. */
    public static String getVersionNameAndCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }
}
