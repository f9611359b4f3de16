/*
 * Implements SidebarApi by delegating to host city, sidebar, payment and locale singletons. City
 * lookups read the city detail database, and the sound setting comes from sidebar config.
 * MultiLocaleStore reports locale changes to one static bridge listener, which forwards them to
 * the single LocaleListener held in a static field shared by all instances.
 */
package com.didi.galrotra.framework.api.sidebar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.didi.galrotra.framework.api.sidebar.city.CityInfo;
import com.didi.galrotra.framework.api.sidebar.city.CityInfoImpl;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.mutilocale.LocaleChangeListener;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.sidebar.setup.setting.SettingFragmentImpl;
import com.didi.sdk.splash.SplashActivity;
import com.didi.sdk.util.SidConverter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(SidebarApi.class)
public class SidebarApiImpl implements SidebarApi {

    /**
     * Only one LocaleListener is kept; setting another replaces the previous one for every
     * instance.
     */
    private static SidebarApi.LocaleListener localeListener;

    public SidebarApiImpl() {
    }

    @Override
    public CityInfo queryCity(Context context, int cityId) {
        CityDetail cityDetail = CityDetailDbUtil.query(context, cityId);
        // A missing city yields null rather than an empty CityInfo, so callers must check the
        // result.
        return cityDetail != null ? new CityInfoImpl(cityDetail) : null;
    }

    @Nullable
    @Override
    public String getCityName(Context context, int cityId) {
        return CityDetailDbUtil.getCityName(context, cityId);
    }

    @Override
    public String bizIntToString(int bizInt) {
        return SidConverter.bizInt2String(bizInt);
    }

    @Override
    public Class<?> getSplashActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public Class<?> getMyAccountActivity() {
        return MyAccountNewActivity.class;
    }

    @Override
    public void showSettingFragment(FragmentManager fragmentManager, int id) {
        // The fragment is bound to the business context current at call time; without one, nothing
        // is added and an error is logged.
        BusinessContext businessContext = BusinessContextManager.getInstance().getCurBusinessContext();
        if (businessContext == null) {
            LogUtils2.error("BtsFwSettingFragmentBuilder", "startSettingFragment business context null error");
            return;
        }
        SettingFragmentImpl setting = new SettingFragmentImpl();
        setting.setBusinessContext(businessContext);
        // commitAllowingStateLoss lets this run after the activity saved its state, but the added
        // fragment may then be lost when that state is restored.
        fragmentManager.beginTransaction().add(id, setting).commitAllowingStateLoss();
    }

    @Override
    public void openWalletPage(Activity act) {
        IPaymentComponent component = ComponentLoadUtil.getComponent(IPaymentComponent.class);
        // With no payment component loaded, the wallet page is simply not opened.
        if (component != null) {
            component.handleWalletPage(act);
        }
    }

    @Override
    public boolean isSoundsEnabled(Context context) {
        return SideBarConfigeSpManager.getInstance(context).getBoolean(SideBarConfiger.SoundsSwitch);
    }

    @Override
    public String getLocaleCode2() {
        return MultiLocaleStore.getInstance().getLocaleCode();
    }

    @Override
    public void setLocaleListener(LocaleListener listener) {
        localeListener = listener;
        // The static bridge is registered rather than the caller's listener, so replacing the
        // listener only changes the field the bridge reads.
        MultiLocaleStore.getInstance().addLocaleChangeListener(localeChangeListener);
    }

    @Override
    public void removeLocaleListener() {
        // Unregistering the shared bridge stops delivery for every instance, not just this one.
        MultiLocaleStore.getInstance().removeLocaleChangeListener(localeChangeListener);
        localeListener = null;
    }

    @Override
    public void release() {

    }

    /**
     * Reads localeListener on each event, so events arriving while it is null are dropped.
     */
    private static LocaleChangeListener localeChangeListener = new LocaleChangeListener() {
        @Override
        public void onLocaleChange(String oldLocale, String newLocale) {
            if (localeListener != null) {
                localeListener.onLocaleChange(oldLocale, newLocale);
            }
        }
    };
}
