/*
 * Stores the last-modified time of the fetched configuration in the private "key_report"
 * SharedPreferences file. A lazily created singleton holds the SharedPreferences, and the static
 * getter and setter both go through it, so callers pass only a Context.
 */
package com.didi.sdk.keyreport;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String FETCH_CONFIG_LAST_MODIFY_KEYS = "fetch_config_last_modify";


    public static final String PREFERENCES_FILE = "key_report";
    private static Preferences sPreferences;
    private final SharedPreferences mSharedPreferences;

    private Preferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed creates the instance; contexts passed on later calls are ignored.
     */
    private static synchronized Preferences getPreferences(Context context) {
        if (sPreferences == null) {
            synchronized (Preferences.class) {
                if (sPreferences == null) {
                    sPreferences = new Preferences(context);
                }
            }
        }
        return sPreferences;
    }
    public static String getLastModifyConfigTime(Context context) {
        // Returns "" when no time has been stored yet.
        return getPreferences(context).mSharedPreferences.getString(FETCH_CONFIG_LAST_MODIFY_KEYS,"");
    }

    public static void setLastModifyConfigTime(Context context,String time) {
        // apply() updates memory at once but writes to disk asynchronously.
        getPreferences(context).mSharedPreferences.edit().putString(FETCH_CONFIG_LAST_MODIFY_KEYS,time).apply();
    }
}
