package com.didi.one.login.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Test-mode override of the common API address, kept in the app's "dev_mode" preferences under
 * "common_api_url". Empty when none is set, so LoginAPI keeps its own test URL.
 */
public class DevModeUrl {
    private static final String PREFS_NAME = "dev_mode";
    private static final String KEY_COMMON_API_URL = "common_api_url";

    public static String getCommonApiUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_COMMON_API_URL, "");
    }
}
