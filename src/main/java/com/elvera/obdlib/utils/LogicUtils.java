/*
 * Checks whether the app holds a location permission, which Bluetooth scanning needs before
 * connecting.
 */
package com.elvera.obdlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 连接设备前的检查
 */
public final class LogicUtils {

    private LogicUtils() {
    }

    /**
     * 蓝牙扫描需要定位权限（Android 6.0 起），任一定位权限即可
     */
    public static boolean hasLocationPermission(Context context) {
        // A missing context counts as no permission.
        if (context == null) {
            return false;
        }
        // Below Android 6.0, permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Either fine or coarse location is enough; false only when both are denied.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
