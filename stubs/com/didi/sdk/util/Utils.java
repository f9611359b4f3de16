/*
 * Stand-in for the maker's SDK utility class: the calls the app's classes make.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;

public class Utils {

    /** Two clicks closer than this count as one double click. */
    private static final long FAST_CLICK_MS = 500;

    private static long lastClickTime;

    /**
     * True when the previous call was less than 500 ms ago. Every call counts as a click, so a
     * run of fast taps keeps answering true.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The app's distribution channel; none in this build.
     */
    public static String getTDChannel(Context context) {
        // No distribution channel in this build.
        return "";
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getCurrentVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the device reports a connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The upper-case MD5 of the first signature of an installed package, or "" when the package
     * is not installed or has no signature.
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        try {
            android.content.pm.Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, android.content.pm.PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device model (Build.MODEL), "" when unknown. */
    public static String getModel() {
        return android.os.Build.MODEL != null ? android.os.Build.MODEL : "";
    }

    /** The external storage root with a trailing slash, e.g. "/sdcard/". */
    public static String getSDCardPath() {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** Whether a process of this app is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        android.app.ActivityManager am =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> list =
                am != null ? am.getRunningAppProcesses() : null;
        if (list == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo info : list) {
            if (context.getPackageName().equals(info.processName)
                    && info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True unless the app's front task shows an activity of the given class on top (such as a
     * dispatcher that is only passing through). Without a task list it is true.
     */
    public static boolean getTopActivity(Context context, Class<?> cls) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            java.util.List<android.app.ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
            if (tasks == null || tasks.isEmpty()) {
                return true;
            }
            android.content.ComponentName top = tasks.get(0).getTaskInfo().topActivity;
            return top == null || !cls.getName().equals(top.getClassName());
        } catch (RuntimeException e) {
            return true;
        }
    }
}
