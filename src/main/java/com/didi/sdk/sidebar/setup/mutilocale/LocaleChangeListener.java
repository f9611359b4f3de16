package com.didi.sdk.sidebar.setup.mutilocale;

/**
 * Told when the app's language changes, with the old and the new locale code (e.g. "zh-CN",
 * "en-US").
 */
public interface LocaleChangeListener {
    void onLocaleChange(String oldLocale, String newLocale);
}
