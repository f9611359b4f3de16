/*
 * Stand-in for the map SDK's language holder (com.didi.sdk.map.language.LocaleCodeHolder): the language
 * that map and POI requests ask for, from the device locale ("zh-CN" form).
 */
package com.didi.sdk.map.language;

import java.util.Locale;

public final class LocaleCodeHolder {
    private static final LocaleCodeHolder INSTANCE = new LocaleCodeHolder();

    private LocaleCodeHolder() {
    }

    public static LocaleCodeHolder getInstance() {
        return INSTANCE;
    }

    public String getLocaleCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country == null || country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public String getCurrentLang() {
        return getLocaleCode();
    }
}
