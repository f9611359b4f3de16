package com.didi.galrotra.framework.api.sidebar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.didi.galrotra.framework.api.sidebar.city.CityInfo;

/**
 * Bridge from the galrotra framework to the host app's city, settings, wallet, sound and locale
 * features.
 */
public interface SidebarApi {

    /**
     * Returns null when no city with that id is stored.
     */
    CityInfo queryCity(Context context, int cityId);

    @Nullable
    String getCityName(Context context, int cityId);

    String bizIntToString(int bizInt);

    /**
     * 获取闪屏页面的class
     * @return class
     */
    Class<?> getSplashActivityClass();
    /**
     * 获取我的账户页面的class
     * @return class
     */
    Class<?> getMyAccountActivity();

    /**
     * libsidebar 中的 SettingFragmentImpl
     * BtsFwSettingFragmentBuilder
     * @param fragmentManager fm
     * @param id              用于SettingFragment的布局id
     */
    void showSettingFragment(FragmentManager fragmentManager, @IdRes int id);

    void openWalletPage(Activity act);

    boolean isSoundsEnabled(Context context);

    String getLocaleCode2();

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    void setLocaleListener(LocaleListener listener);

    /**
     * Also detaches the locale forwarder, so no further changes are delivered.
     */
    void removeLocaleListener();

    void release();

    interface LocaleListener {

        void onLocaleChange(String oldLocale, String newLocale);
    }
}
