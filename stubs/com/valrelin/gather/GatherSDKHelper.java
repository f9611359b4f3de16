/*
 * Stand-in for the device-data gathering SDK's helper (com.valrelin.gather.GatherSDKHelper): it answers from
 * what Android itself tells (Build, the granted permissions, the installed packages); nothing is uploaded.
 */
package com.valrelin.gather;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.valrelin.gather.enums.GatherSDKPermissionEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GatherSDKHelper {

    /** Device facts; the caller's globalParamsKey is echoed back under "globalParamsKey". */
    public static Map<String, String> getDeviceInfo(Context context, String globalParamsKey) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        info.put("packageName", context.getPackageName());
        if (globalParamsKey != null && !globalParamsKey.isEmpty()) {
            info.put("globalParamsKey", globalParamsKey);
        }
        return info;
    }

    /** Whether the permission that backs a device-info key is granted; false for an unknown key. */
    public static boolean hasGatherPermission(Context context, String deviceInfoKey) {
        for (GatherSDKPermissionEnum e : GatherSDKPermissionEnum.values()) {
            if (e.getDeviceInfoKey().equals(deviceInfoKey)) {
                return context.checkCallingOrSelfPermission(e.getPermission()) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /** Opens the app's system settings page, where the user grants permissions. */
    public static void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The package names of the installed apps. */
    public static List<Object> getInstalledApplicationList(Context context) {
        List<Object> list = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            list.add(app.packageName);
        }
        return list;
    }
}
