/*
 * Stand-in for the plugin framework's module flags (com.didi.virtualapk.utils.DownloadUtil): no module is enabled.
 */
package com.didi.virtualapk.utils;

import android.content.Context;

import com.didi.virtualapk.download.Module;

public class DownloadUtil {
    public static boolean isModuleEnabled(Module module, Context context) {
        return false;
    }

    public static void setModuleODexed(Module module, Context context) {
    }
}
