package com.didi.sdk.sidebar.setup.multilocale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleConstants;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleHelper;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;

import java.util.Locale;

/**
 * Applies the locale code kept by MultiLocaleStore to a context's resources (and to the
 * application's), so layouts and strings load in that language.
 */
public class MultiLocaleHelperImpl implements MultiLocaleHelper {

    @Override
    public void refreshAppLocale(Context context) {
        Locale locale = toLocale(MultiLocaleStore.getInstance().getLocaleCode());
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            apply(context.getApplicationContext().getResources(), locale);
        }
    }

    @Override
    public void switchLocale(Context context, String localeCode) {
        MultiLocaleStore.getInstance().setLocaleCode(context, localeCode);
        refreshAppLocale(context);
    }

    /** zh-CN and en-US are offered. */
    @Override
    public boolean isSupportMultiLocale() {
        return true;
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** "en-US" becomes Locale("en", "US"); an empty code falls back to zh-CN. */
    private static Locale toLocale(String code) {
        if (code == null || code.isEmpty()) {
            code = MultiLocaleConstants.CHINA;
        }
        String[] parts = code.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
