// Stand-in for the maker's dynamic-module download manager (com.didi.dynamic.manager.DynamicManager),
// which fetches patches and modules from a server and hands each finished download to the listener
// of its type. Nothing is downloaded in this build: start() fetches nothing and no listener is called.
package com.didi.dynamic.manager;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class DynamicManager {

    /** Gets the downloads of the type it was added for. */
    public interface DownloadListener {
    }

    private static String host;
    private static DynamicManager instance;

    private final Map<Integer, DownloadListener> listeners = new HashMap<>();

    private DynamicManager() {
    }

    public static void setHost(String serviceHost) {
        host = serviceHost;
    }

    public static synchronized DynamicManager getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicManager();
        }
        return instance;
    }

    public void init(String appKey, String phone, int cityId, double lat, double lng, String extra) {
    }

    public void addDownloadListener(int type, DownloadListener listener) {
        listeners.put(type, listener);
    }

    public void start() {
        Log.i("DynamicManager", "nothing to download from " + host);
    }
}
