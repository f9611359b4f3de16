/*
 * Stand-in for the maker's SDK system helper: facts about the installed app.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.didi.sdk.app.DIDIBaseApplication;

public class SystemUtil {

    /**
     * Nothing to set up: the facts are read from DIDIBaseApplication's context when asked.
     */
    public static void init(Context context) {
    }

    /**
     * The height of the screen in pixels, from the app's display metrics (the system's before the app
     * is up).
     */
    public static int getScreenHeight() {
        Context context = DIDIBaseApplication.getAppContext();
        return (context != null ? context.getResources() : android.content.res.Resources.getSystem())
                .getDisplayMetrics().heightPixels;
    }

    /**
     * The distribution channel of the build; builds from this tree carry none, so "0".
     */
    public static String getChannelId() {
        return "0";
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersionName() {
        Context context = DIDIBaseApplication.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's versionName, as getVersionName(). */
    public static String getVersion() {
        return getVersionName();
    }

    /** The device model (Build.MODEL). */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * The versionName of the app that the given context belongs to, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return getVersionName();
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hardware ids are not read by this build: the device id, MAC and CPU serial answer "".
     */
    public static String getIMEI() {
        return "";
    }

    public static String getIMEI(Context context) {
        return getIMEI();
    }

    public static String getMacSerialno() {
        return "";
    }

    public static String getCPUSerialno() {
        return "";
    }

    /**
     * The app's versionCode, or 0 when it can't be read.
     */
    public static int getVersionCode() {
        Context context = DIDIBaseApplication.getAppContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether an app of the package is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hardware ids are not read by this build: the Android id answers "".
     */
    public static String getAndroidID() {
        return "";
    }

    /**
     * The kind of the active network: "WIFI", "MOBILE" (or the connection's type name), "" without one.
     */
    public static String getNetworkType() {
        Context context = DIDIBaseApplication.getAppContext();
        if (context == null) {
            return "";
        }
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName() != null ? info.getTypeName().toUpperCase() : "";
    }

    /**
     * The name of the mobile network's operator, "" without one.
     */
    public static String getServiceProvider(Context context) {
        if (context == null) {
            return "";
        }
        android.telephony.TelephonyManager tm =
                (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }
}
