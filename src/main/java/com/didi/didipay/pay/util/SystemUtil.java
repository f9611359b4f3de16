package com.didi.didipay.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 设备信息 for the cashier's requests and pages: app version, OS version, model. The IMEI is not
 * read (no phone permission); the device id the host set is answered instead.
 */
public final class SystemUtil {

    private static String sVersionName = "";

    private SystemUtil() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sVersionName = getVersionName(context);
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getIMEI() {
        String id = com.didi.sdk.fastframe.util.SystemUtil.DEVICE_ID;
        return id == null ? "" : id;
    }
}
