// Stand-in for the plugin framework's manager (com.didi.virtualapk.PluginManager, VirtualAPK).
// Plugin loading is off in this build: init() hooks nothing and no plugin is loaded or downloaded.
package com.didi.virtualapk;

import android.content.Context;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.util.Collection;
import java.util.Collections;

public class PluginManager {

    private static boolean enableConf;
    private static volatile PluginManager instance;

    private PluginManager() {
    }

    public static void setEnableConf(boolean enable) {
        enableConf = enable;
    }

    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    /** No plugin is loaded in this build. */
    public LoadedPlugin getLoadedPlugin(String packageName) {
        return null;
    }

    public Collection<LoadedPlugin> getAllLoadedPlugins() {
        return Collections.emptyList();
    }
}
