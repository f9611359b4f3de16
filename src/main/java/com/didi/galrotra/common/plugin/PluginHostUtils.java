/*
 * Host-side helpers for plugin loading: copying a bundled asset to a file and keeping string
 * preferences in a private SharedPreferences file named by TAG. pluginLoaded is a process-wide
 * flag that BtsPluginEngine sets after a successful load.
 */
package com.didi.galrotra.common.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.galrotra.framework.utils.LogUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginHostUtils {
    public final static String PLUGIN_PACKAGE = "com.didi.galrotra";
    public final static String PLUGIN_APK_PATH = "plugin-apk/" + PLUGIN_PACKAGE + ".apk";

    private static final String TAG = "BtsHostUtils";
    public static final boolean DEBUG = false;

    public static boolean pluginLoaded = false;

    /**
     * Copies only when the target file does not exist yet, so an existing file is kept as it is.
     * Data is streamed in 7 KB chunks until read returns 0 or less.
     */
    public static void copyAssetToFile(Context context, String assetName, String path, String filename) {
        File outFile = new File(path + "/" + filename);
        InputStream in = null;
        FileOutputStream fos = null;

        try {
            if (!outFile.exists()) {
                in = context.getResources().getAssets().open(assetName);
                fos = new FileOutputStream(outFile);
                byte[] buf = new byte[7 * 1024];
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.debug("Alex---copy fails---" + e.getMessage());
            closeQuietly(fos);
            closeQuietly(in);
            // fos is non-null only once the output file was opened, so a partial file is deleted
            // after a failed copy, while a file that was never created is left alone.
            if (fos != null) {
                outFile.delete();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void putPreference(Context context, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Returns "0" for a name that was never stored.
     */
    public static String getPreference(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sp.getString(name, "0");
    }
}
