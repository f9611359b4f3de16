package com.didi.one.login.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Install and device ids sent with login requests. suuid is an id made once per install and kept
 * in preferences; no hardware id is read.
 */
public class SecurityUtil {
    private static final String PREFS_NAME = "one_login_security";
    private static final String KEY_SUUID = "suuid";

    private static Context appContext;
    private static String suuid;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The install id; "" until init has given a context.
     */
    public static synchronized String getSUUID() {
        if (suuid == null && appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            suuid = preferences.getString(KEY_SUUID, null);
            if (TextUtils.isEmpty(suuid)) {
                suuid = SignatureHelper.toMD5(UUID.randomUUID().toString());
                preferences.edit().putString(KEY_SUUID, suuid).apply();
            }
        }
        return suuid != null ? suuid : "";
    }

    public static String getUUID(Context context) {
        init(context);
        return getSUUID();
    }

    public static String getDeviceId(Context context) {
        return getUUID(context);
    }
}
