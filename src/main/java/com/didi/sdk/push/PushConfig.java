package com.didi.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ids that each push channel gave this device, kept under the channel's key ("getui_key",
 * "xiaomi_key") so that a receiver can tell a new id from the one already uploaded.
 */
public class PushConfig {

    private static final String SP_NAME = "push_config";

    public static String getPushId(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** A null id removes the stored one. */
    public static void addPushId(Context context, String key, String pushId) {
        prefs(context).edit().putString(key, pushId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
