/*
 * Loads the social plugin into the plugin manager, first from a downloaded network module and, if
 * that is missing, unavailable or fails, from an APK bundled in assets. load stores the
 * application context in appContext, which every other method here reads, so load must run first.
 * A successful load from either source sets PluginHostUtils.pluginLoaded and sends a tracking
 * event. Failures are logged and reported with the exception message. preloadModule asks the
 * download manager to fetch the module in the background, so that a later load can take the
 * network path.
 */
package com.didi.galrotra.common.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.ILoadListener;
import com.didi.virtualapk.download.Module;
import com.didi.virtualapk.utils.PluginUtil;

import java.io.File;

public class BtsPluginEngine {
    private static final String TAG = "BtsPluginEngine";
    public static final String PLUGIN_SOCIAL_PACKAGE = "com.didi.virtual.social";

    /**
     * Set only by load and null until then; preloadModule reads it without a null check.
     */
    public static Context appContext;

    public static void load(Context context) {
        appContext = context.getApplicationContext();
        LogUtils2.info(TAG, "[bts-plugin] start load at time " + System.currentTimeMillis());
        // Only when no plugin is loaded under this package name does the network-then-local chain
        // run, so a repeated call does not load the plugin again.
        if (PluginManager.getInstance(appContext).getLoadedPlugin(PLUGIN_SOCIAL_PACKAGE) == null) {
            // 尝试使用网络模块
            loadFromNet(appContext);
        } else {
            LogUtils2.info(TAG, "[bts-plugin] has been loaded");
        }
        LogUtils2.info(TAG, "[bts-plugin] end load at time " + System.currentTimeMillis());
    }

    /**
     * 尝试使用网络插件
     */
    private static void loadFromNet(Context context) {
        Module module = DownloadManager.getInstance(appContext).getModule(PLUGIN_SOCIAL_PACKAGE);
        if (module != null && module.isAvailable()) {
            LogUtils2.info(TAG, "[bts-plugin] bts load plugin : available");
            try {
                PluginManager.getInstance(appContext).loadPlugin(PLUGIN_SOCIAL_PACKAGE);
                PluginHostUtils.pluginLoaded = true;
                OmegaTracker.createEventBuilder("bts_social_virtual_event")
                        .add("load_net", "1").report();
                // Returning here keeps the bundled APK from also being loaded after a successful
                // network load.
                return;
            } catch (Exception e) {
                LogUtils2.error(TAG, "[bts-plugin] bts net load plugin fail");
                e.printStackTrace();
                // An empty message, or one starting with "plugin has already been loaded", is not
                // reported; in every failure case control still falls through to loadFromLocal.
                if (!TextUtils.isEmpty(e.getMessage()) && !e.getMessage().startsWith("plugin has already been loaded")) {
                    OmegaTracker.createEventBuilder("bts_social_virtual_event")
                            .add("load_net", e.getMessage()).report();
                }
            }
        }
        // 使用离线插件
        loadFromLocal();
    }

    /**
     * 使用离线插件
     */
    private static void loadFromLocal() {
        // The "plugin_version" preference reads "0" when absent and holds the version that last
        // loaded successfully. The APK file name embeds the current version, as in
        // "com.didi.galrotra-<version>.apk".
        String lastVersion = PluginUtil.getVersionNameAndCode(appContext);
        String version = PluginHostUtils.getPreference(appContext, "plugin_version");
        LogUtils2.info(TAG, "[bts-plugin] new : last=" + lastVersion + " : " + version);

        File pluginPath = appContext.getFilesDir();
        String pluginApkName = PluginHostUtils.PLUGIN_PACKAGE + "-" + lastVersion + ".apk";
        File localFile = new File(pluginPath, pluginApkName);
        // A copy is requested when the versioned file is missing or the stored version differs,
        // but copyAssetToFile does nothing when the target file already exists.
        if (!localFile.exists() || !lastVersion.equals(version)) {
            PluginHostUtils.copyAssetToFile(appContext, PluginHostUtils.PLUGIN_APK_PATH, pluginPath.getAbsolutePath(),
                    pluginApkName);
            LogUtils2.info(TAG, "[bts-plugin] copy plugin from assets");
        }

        // If the copy failed and left no file, nothing is loaded and no event is sent.
        if (localFile.exists()) {
            try {
                LogUtils2.info(TAG, "[bts-plugin] load plugin from app directory");
                PluginManager.getInstance(appContext).loadPlugin(localFile);
                // The version is stored only after loadPlugin returns without throwing, so a
                // failed load repeats the copy check on the next call.
                PluginHostUtils.putPreference(appContext, "plugin_version", lastVersion);
                PluginHostUtils.pluginLoaded = true;
                OmegaTracker.createEventBuilder("bts_social_virtual_event")
                        .add("load_local", "1").report();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils2.error(TAG, "[bts-plugin] bts local load plugin fail");
                if (!TextUtils.isEmpty(e.getMessage()) && !e.getMessage().startsWith("plugin has already been loaded")) {
                    OmegaTracker.createEventBuilder("bts_social_virtual_event")
                            .add("load_local", e.getMessage()).report();
                }
            }
        }
    }

    /**
     * Starts a download only when the module is missing or unavailable. The listener only logs,
     * treating result 1 as success.
     */
    public static void preloadModule() {
        DownloadManager downloadManager = DownloadManager.getInstance(appContext);
        Module module = downloadManager.getModule(PLUGIN_SOCIAL_PACKAGE);
        if (module == null || !module.isAvailable()) {
            LogUtils2.info(TAG, "[bts-plugin] asycLoadModule start");
            downloadManager.updateModule(PLUGIN_SOCIAL_PACKAGE, false, new ILoadListener() {
                @Override
                public void onLoadEnd(int result) {
                    if (result == 1) {
                        LogUtils2.info(TAG, "[bts-plugin] predownload plugin succ");
                    } else {
                        LogUtils2.info(TAG, "[bts-plugin] predownload plugin failed");
                    }
                }
            });
        }
    }

    /**
     * Class.forName resolves through the class loader that loaded BtsPluginEngine and initializes
     * the class.
     */
    public static Class loadClass(String className) throws ClassNotFoundException{
        return Class.forName(className);
    }
}
