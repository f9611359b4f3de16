package com.didi.theonebts.imagestudio.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;

public final class PermissionUtils {


    private PermissionUtils() {
        // no instance
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean allGranted(int... results) {
        // An empty result array counts as not granted, which is what a cancelled request delivers.
        if (results.length == 0) {
            return false;
        }
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check that the caller has been granted a particular permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        boolean checkPermission = false;
        // On API 23+ devices from the one manufacturer matched here, the app-op is checked as well
        // as the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            checkPermission = checkPermissionXiaomi(context, permission);
        } else {
            try {
                // Any RuntimeException from the check is treated as not granted.
                checkPermission = checkPermissionCompat(context, permission);
            } catch (RuntimeException e) {
            }
        }
        return checkPermission;
    }

    /**
     * check permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkPermissionCompat(Context context, String permission) {
        // Below API 23 permissions are granted at install, so the default true is returned there.
        boolean checkPermission = true;
        // Verify that all required contact permissions have been granted.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, targetSdkVersion stays 0, and the PermissionChecker
            // branch is taken.
            versionCode = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (versionCode >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                checkPermission = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                // targetSdkVersion < Android M, we have to
                // use PermissionChecker
                checkPermission = (PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED);
            }
        }
        return checkPermission;
    }

    // Util to check permission on xiaomi.
    private static boolean checkPermissionXiaomi(Context context, String permission) {

        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app-op is reported as granted without any further check.
        if (op == null) {

            return true;
        }
        // noteOp records the access as well as checking it. Both the app-op mode and the
        // permission must allow access.
        int result = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName());

        return (result == AppOpsManagerCompat.MODE_ALLOWED)
                && (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker
                .PERMISSION_GRANTED);
    }

    /**
     * Check whether a particular permission has been granted
     * and Activity should show request permission rationale.
     *
     * @param activity    the current Activity
     * @param permissions permissions
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        // True if any one permission needs a rationale; false for an empty list.
        boolean shouldShow = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }
}
