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
}
