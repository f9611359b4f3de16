package com.didi.carmate.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.galrotra.common.prefs.AppPrefs;

/**
 * Keeps the last list answer of each page type, so a list page can show it before its request
 * comes back. The operation banner version is the one the tip holders save through AppPrefs.
 */
public final class BtsListCacheManager {

    private static final String PREFS_NAME = "bts_list_cache";
    private static BtsListCacheManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private BtsListCacheManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized BtsListCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new BtsListCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public void saveData(String data, int pageType) {
        prefs.edit().putString("list_" + pageType, data).apply();
    }

    /**
     * Null when nothing was saved for the page type.
     */
    public String getData(int pageType) {
        return prefs.getString("list_" + pageType, null);
    }

    public String getOperationVersion(int pageType) {
        return AppPrefs.getInstance(context).getOperationVersion(pageType);
    }
}
