// Stand-in for the plugin framework's manager (com.didi.virtualapk.PluginManager, VirtualAPK).
// Plugin loading is off in this build: init() hooks nothing and no plugin is loaded or downloaded unless
// loadPlugin is called with an apk, which only makes its LoadedPlugin (create) and keeps it.
package com.didi.virtualapk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    private static boolean enableConf;
    private static volatile PluginManager instance;

    private final Context mContext;
    private final Map<String, LoadedPlugin> mPlugins = new ConcurrentHashMap<>();

    private PluginManager() {
        this(null);
    }

    protected PluginManager(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public static void setEnableConf(boolean enable) {
        enableConf = enable;
    }

    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    protected void hookCurrentProcess() {
    }

    public Context getHostContext() {
        return mContext;
    }

    public Application getHostApplication() {
        return (Application) mContext;
    }

    protected LoadedPlugin create(File apk) throws Exception {
        return new LoadedPlugin(this, mContext, apk) {
        };
    }

    public void loadPlugin(File apk) throws Exception {
        LoadedPlugin plugin = create(apk);
        mPlugins.put(apk.getAbsolutePath(), plugin);
    }

    /** Loads the downloaded module of a package: no module is ever downloaded in this build. */
    public void loadPlugin(String packageName) throws Exception {
        throw new Exception("no downloaded module for " + packageName);
    }

    /** Loads a downloaded module's apk. */
    public void loadPlugin(com.didi.virtualapk.download.Module module) throws Exception {
        loadPlugin(module.modulePath);
    }

    /** A line of the plugin log. */
    public void append(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** No plugin is loaded in this build. */
    public LoadedPlugin getLoadedPlugin(String packageName) {
        return null;
    }

    public Collection<LoadedPlugin> getAllLoadedPlugins() {
        return Collections.unmodifiableCollection(mPlugins.values());
    }
}
