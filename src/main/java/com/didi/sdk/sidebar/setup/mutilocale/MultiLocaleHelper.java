package com.didi.sdk.sidebar.setup.mutilocale;

import android.content.Context;

/**
 * Applies the app's chosen language. MultiLocaleStore gets it from the registered
 * IMultiLocaleComponent.
 */
public interface MultiLocaleHelper {
    /** Applies the stored locale to the context's resources; call before its layout loads. */
    void refreshAppLocale(Context context);

    /** Stores localeCode (e.g. "en-US") as the app's language and applies it. */
    void switchLocale(Context context, String localeCode);

    /** Whether the settings offer a language choice. */
    boolean isSupportMultiLocale();
}
