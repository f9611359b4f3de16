package com.didi.sdk.sidebar.setup.mutilocale;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IMultiLocaleComponent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's language: the locale code chosen in the settings (kept in the "multi_locale"
 * preferences, zh-CN until one is chosen), the helper that applies it, and the listeners told of a
 * change.
 */
public class MultiLocaleStore {
    private static final String PREFS_NAME = "multi_locale";
    private static final String KEY_LOCALE_CODE = "locale_code";

    private static volatile MultiLocaleStore instance;

    private final CopyOnWriteArrayList<LocaleChangeListener> listeners = new CopyOnWriteArrayList<>();
    private MultiLocaleHelper localeHelper;
    private String localeCode;

    public static MultiLocaleStore getInstance() {
        if (instance == null) {
            synchronized (MultiLocaleStore.class) {
                if (instance == null) {
                    instance = new MultiLocaleStore();
                }
            }
        }
        return instance;
    }

    /**
     * The helper of the registered IMultiLocaleComponent.
     */
    public synchronized MultiLocaleHelper getLocaleHelper() {
        if (localeHelper == null) {
            localeHelper = ComponentLoadUtil.getComponent(IMultiLocaleComponent.class).createHelper();
        }
        return localeHelper;
    }

    public synchronized String getLocaleCode() {
        if (localeCode == null) {
            Context context = DIDIBaseApplication.getAppContext();
            localeCode = context != null
                    ? prefs(context).getString(KEY_LOCALE_CODE, MultiLocaleConstants.CHINA)
                    : MultiLocaleConstants.CHINA;
        }
        return localeCode;
    }

    /** Stores the new code and tells the listeners when it differs from the old one. */
    public void setLocaleCode(Context context, String code) {
        String old;
        synchronized (this) {
            old = getLocaleCode();
            localeCode = code;
            prefs(context).edit().putString(KEY_LOCALE_CODE, code).apply();
        }
        if (code != null && !code.equals(old)) {
            for (LocaleChangeListener listener : listeners) {
                listener.onLocaleChange(old, code);
            }
        }
    }

    /** zh-CN, zh-HK and zh-TW count as Chinese. */
    public boolean isChinese() {
        String code = getLocaleCode();
        return code != null && code.startsWith("zh");
    }

    public boolean hideForNotChinese() {
        return !isChinese();
    }

    /** Parts hidden in the international build; this is the China build, so none. */
    public static boolean hideForInternational() {
        return false;
    }

    public void addLocaleChangeListener(LocaleChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocaleChangeListener(LocaleChangeListener listener) {
        listeners.remove(listener);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
