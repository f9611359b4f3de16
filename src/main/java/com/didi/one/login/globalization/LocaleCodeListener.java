package com.didi.one.login.globalization;

/**
 * Locale source consulted by GlobalizationController: the app's locale code (e.g. "zh-CN") and
 * its current city id.
 */
public interface LocaleCodeListener {
    String getLocaleCode();

    String getCityID();
}
