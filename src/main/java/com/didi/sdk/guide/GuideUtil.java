package com.didi.sdk.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.map.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.Locale;

/**
 * First-run guide state, kept in the "userguide" preferences: whether the guide is still needed
 * and how the user answered the offer to switch the app to English.
 */
public class GuideUtil {
    private static final String PREFS_NAME = "userguide";
    private static final String KEY_NEED_GUIDE = "need_guide";
    private static final String KEY_AUTO_SWITCH_STATUS = "auto_switch_locale_status";

    /** Debug switch: LoginCallback then always goes to no-password signing. */
    public static boolean deubg = false;

    /** Set once GuideActivity has been shown in this process. */
    public static boolean isGuideShowed = false;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setNeedGuide(Context context, boolean needGuide) {
        prefs(context).edit().putBoolean(KEY_NEED_GUIDE, needGuide).apply();
    }

    /**
     * Starts locating while the guide shows, so a location is at hand for the product pick after
     * login.
     */
    public static void startLocate(Context context) {
        LocationPerformer.getInstance().start(context.getApplicationContext());
    }

    /** The last location, or null when none is known yet. */
    public static DIDILocation getLocation() {
        return LocationPerformer.getInstance().getLastLocation();
    }

    /** Coordinate type 0 is "wgs84"; every other type is "soso" (gcj02). */
    public static String getMapType(int coordinateType) {
        return coordinateType == 0 ? "wgs84" : "soso";
    }

    /**
     * The switch offer shows only while the user has not answered it (status 0) and the app is not
     * already showing Chinese.
     */
    public static boolean isShowSwitchLocaleDlg(Context context) {
        if (prefs(context).getInt(KEY_AUTO_SWITCH_STATUS, 0) != 0) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && !Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /** 1: the user declined the switch; 2: the user switched to English. */
    public static void saveAutoSwitchStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_AUTO_SWITCH_STATUS, status).apply();
    }
}
