/*
 * Stand-in for the side-bar SDK's manager (com.didi.sdk.sidebar.business): small values kept in
 * the app's preferences, the clicked state of badges (kept per table and id, also in the
 * preferences) and the red-point listeners.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SidebarManager {

    public interface RedPointListener {
        void onRedPointChanged();
    }

    private static final String PREFS = "sidebar_manager";
    private static SidebarManager instance;

    private final SharedPreferences prefs;
    private final List<RedPointListener> listeners = new ArrayList<>();

    private SidebarManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SidebarManager getInstance(Context context) {
        if (instance == null) {
            instance = new SidebarManager(context);
        }
        return instance;
    }

    public String getSaveString(String key) {
        return prefs.getString(key, null);
    }

    public void putAndSave(Context context, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void addRedPointListener(RedPointListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeRedPointListener(RedPointListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void notifyRedPointChanged() {
        List<RedPointListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (RedPointListener listener : copy) {
            listener.onRedPointChanged();
        }
    }

    /** Keeps a badge's clicked state; the table's uri and the id name it. */
    public void updateNewMsgAlertStatus(int id, int isClicked, Uri table) {
        prefs.edit().putInt(table + "#" + id, isClicked).apply();
    }

    /** The kept clicked state of a badge, or -1 when none is kept. */
    public int getNewMsgAlertStatus(int id, Uri table) {
        return prefs.getInt(table + "#" + id, -1);
    }
}
