/*
 * Holds the current country code as static state, loaded from AppPrefs when the class initializes
 * and CN when nothing is stored. setCountryIsoCode normalizes its input to TW or CN, writes it to
 * PageController and AppPrefs, and notifies listeners only when the value changes. The singleton
 * constructor also publishes the code, so the first getInstance call makes it visible to
 * PageController.
 */
package com.didi.carmate.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.PageController;

import java.util.HashSet;
import java.util.Set;

/**
 * 目前支持中国和台湾的国家码
 */
public class CountryManager2 {

    public static final String KEY_COUNTRY_ISO_CODE = "country_iso_code";
    public static final String KEY_TRIP_COUNTRY = "TripCountry";

    public static final String COUNTRY_CN = "CN";
    public static final String COUNTRY_TW = "TW";

    /**
     * Static and shared by all callers; a stored code is taken as it is, without normalization.
     */
    private static String currentCountryIso = COUNTRY_CN;
    /**
     * Independent of the country code; only the getter and setter touch it.
     */
    private int countryFlag;
    /**
     * A HashSet, so adding the same listener twice registers it once and notification order is not
     * fixed.
     */
    private Set<CountryChangeListener> listeners = new HashSet<>();

    static {
        // Runs once when the class loads; an empty stored value keeps the CN default.
        String code = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getCountryIsoCode();
        if (!TextUtils.isEmpty(code)) {
            currentCountryIso = code;
        }
        LogUtils2.info("init country iso code " + currentCountryIso);
    }

    private static CountryManager2 instance;

    public interface CountryChangeListener {
        void onCountryChanged();
    }

    public static CountryManager2 getInstance() {

        if (null == instance) {
            synchronized (CountryManager2.class) {
                if (null == instance) {
                    instance = new CountryManager2();
                }
            }
        }

        return instance;
    }

    private CountryManager2() {
        PageController.putParam(KEY_COUNTRY_ISO_CODE, currentCountryIso);
    }

    public String getCountryIsoCode() {
        return currentCountryIso;
    }

    /**
     * 设置新国家码，会自动规整为目前支持的国家码
     */
    public void setCountryIsoCode(String countryIsoCode) {
        LogUtils2.debug("setCountryIsoCode countryIsoCode->" + countryIsoCode);
        // Empty or null input is only logged; the current code, prefs and listeners stay as they
        // are.
        if (TextUtils.isEmpty(countryIsoCode)) {
            LogUtils2.error("country_iso_code is null");
        } else {
            // Any code other than TW or TWN becomes CN, for example "TWN" gives "TW" and "US"
            // gives "CN".
            String nIsoCode = toCountryCode(countryIsoCode);
            String oIsoCode = currentCountryIso;
            currentCountryIso = nIsoCode;
            PageController.putParam(KEY_COUNTRY_ISO_CODE, nIsoCode);
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setCountryIsoCode(currentCountryIso);
            // Listeners fire only on a real change; setting "CN" while already CN saves but does
            // not notify.
            if (!TextUtils.equals(oIsoCode, currentCountryIso)) {
                notifyListeners();
            }
        }
    }

    public int getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(int flag) {
        this.countryFlag = flag;
    }

    // 是否台湾
    public boolean isTaiwan() {
        // Also accepts TWN, which the stored value may hold since it is not normalized on load.
        return TextUtils.equals(currentCountryIso, COUNTRY_TW)
                || TextUtils.equals(currentCountryIso, "TWN");
    }

    private void notifyListeners() {
        for (CountryChangeListener l : listeners) {
            l.onCountryChanged();
        }
    }

    public void addListener(@NonNull CountryChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull CountryChangeListener listener) {
        listeners.remove(listener);
    }

    // 是否台湾地区
    public static boolean isTaiwanCode(String code) {
        return TextUtils.equals(code, COUNTRY_TW)
                || TextUtils.equals(code, "TWN");
    }

    public static String toCountryCode(String code) {
        return isTaiwanCode(code) ? COUNTRY_TW : COUNTRY_CN;
    }
}
