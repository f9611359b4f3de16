/*
 * Stand-in for the IM SDK's preferences (com.didi.beatles.im.pref.IMPreference): the tab the IM
 * session list opens on, kept in the app's shared preferences.
 */
package com.didi.beatles.im.pref;

import android.content.Context;
import android.content.SharedPreferences;

public final class IMPreference {

    private static volatile IMPreference instance;

    /** null when made without a context: the tab is then kept in memory only */
    private final SharedPreferences prefs;
    private volatile int tab;

    private IMPreference(Context context) {
        prefs = context == null ? null
                : context.getApplicationContext().getSharedPreferences("im_preference", Context.MODE_PRIVATE);
    }

    public static IMPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (IMPreference.class) {
                if (instance == null) {
                    instance = new IMPreference(context);
                }
            }
        }
        return instance;
    }

    public void saveTabNumber(int tab) {
        this.tab = tab;
        if (prefs != null) {
            prefs.edit().putInt("tab_number", tab).apply();
        }
    }

    public int getTabNumber() {
        return prefs != null ? prefs.getInt("tab_number", tab) : tab;
    }
}
