/*
 * Gives the login code location and locale values through two static listeners that the host
 * registers. Each getter checks its listener first and falls back to a fixed default (-1, null or
 * true) when none is set, so results depend on registration happening before use. The listeners
 * are shared across the process, and the last call to a setter wins.
 */
package com.didi.one.login.globalization;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;

public class GlobalizationController {

    public static final int CHINA = 86;
    public static final String CHINA_LANGUAGE = "zh-CN";
    private static LocCountryListener locCountryListener;
    private static LocaleCodeListener localeCodeListener;


    public static void setLocCountryListener(LocCountryListener listener) {
        locCountryListener = listener;
    }

    public static void setLocaleCodeListener(LocaleCodeListener listener) {
        localeCodeListener = listener;
    }

    /**
     * Calls the listener twice; -1 means there is no listener or the listener reports zero or
     * less.
     */
    public static int getLocCountry() {
        if (locCountryListener != null && locCountryListener.getLocCountry() > 0) {
            return locCountryListener.getLocCountry();
        }
        return -1;
    }

    /**
     * If the listener returns null, String.valueOf turns it into the text "null", while having no
     * listener at all gives a null reference.
     */
    public static String getLat(Context context) {
        if (locCountryListener != null) {
            return String.valueOf(locCountryListener.getLat(context));
        }
        return null;
    }

    public static String getLng(Context context) {
        if (locCountryListener != null) {
            return String.valueOf(locCountryListener.getLng(context));
        }
        return null;
    }

    public static String getLanguage() {
        if (localeCodeListener != null && !TextUtils.isEmpty(localeCodeListener.getLocaleCode())) {
            return localeCodeListener.getLocaleCode();
        }
        return null;
    }

    public static String getCityId() {
        if (localeCodeListener != null) {
            return localeCodeListener.getCityID();
        }
        return null;
    }

    /**
     * Defaults to true when the locale is unknown or empty; otherwise it needs an exact,
     * case-sensitive match, so "zh-cn" gives false.
     */
    public static boolean isChina() {
        if (localeCodeListener != null && !TextUtil.isEmpty(localeCodeListener.getLocaleCode())) {
            return CHINA_LANGUAGE.equals(localeCodeListener.getLocaleCode());
        }
        return true;
    }

}
