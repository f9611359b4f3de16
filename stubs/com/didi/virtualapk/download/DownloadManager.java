/*
 * Stand-in for the plugin framework's module download manager (com.didi.virtualapk.download.DownloadManager,
 * VirtualAPK). Nothing is downloaded in this build: there are no modules, and deleting one does nothing.
 */
package com.didi.virtualapk.download;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "module-download");
        t.setDaemon(true);
        return t;
    });

    private static volatile DownloadManager instance;
    private PreDexOptHandler preDexOptHandler;

    private DownloadManager() {
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void setPreDexOptHandler(PreDexOptHandler handler) {
        this.preDexOptHandler = handler;
    }

    public Module getModule(String moduleCode) {
        return null;
    }

    public List<Module> getModules(String moduleCode) {
        return Collections.emptyList();
    }

    public void deleteModule(String moduleCode, String version) {
    }

    public void deleteModule(Module module) {
    }

    /**
     * No module is ever downloaded: the listener hears code 0 (not loaded) at once.
     */
    public void loadModule(String moduleCode, boolean showProgress, Context context, ILoadListener listener) {
        if (listener != null) {
            listener.onLoadEnd(0);
        }
    }

    /** Same as loadModule, without progress UI: the listener hears 0 at once. */
    public void updateModule(String moduleCode, boolean showProgress, ILoadListener listener) {
        loadModule(moduleCode, showProgress, null, listener);
    }

    public String getAppKey() {
        return "";
    }
}
