/*
 * Reads two facts about the running app from the system: its display label, taken from the
 * PackageManager entry for its own package name, and whether the device setting that destroys each
 * activity as soon as the user leaves it is switched on. Both methods are static and keep no
 * state.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 类说明：获取app信息
 *
 */
public class AppInfoUtils {

    /**
     * 获取当前应用名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 检查用户设置 "不保留活动" 选项
     */
    public static boolean isAlwaysFinishActivities(Context activity) {
        int isAlwaysFinishActivityies = 0;
        // The setting is stored in Settings.System below API 17 and in Settings.Global from API 17
        // on, so the table that is read depends on the running version.
        if (Build.VERSION.SDK_INT < 17) {
            isAlwaysFinishActivityies = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            isAlwaysFinishActivityies = Settings.Global.getInt(activity.getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        // A missing setting reads as the default 0, so only a stored 1 yields true.
        return isAlwaysFinishActivityies == 1;
    }
}
