/*
 * Runs the home screen: a three-page pager for the passenger, driver and service-center roles,
 * plus the top bar and the publish picker. onCreate builds the child fragments into a list that
 * the inner adapter serves as-is. The role saved in preferences picks the start page, and each
 * page change saves the role back. Location, login, city, country, configuration, toggle and
 * event-bus signals are passed on to the children and to the configuration store. The publish
 * picker is shown and hidden through a service proxy, tracked by mPublishShown, and the static
 * sInstance and sCurrentFragment let callbacks reach the live instance.
 */
package com.didi.theonebts.business.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.base.ui.BtsFragmentPagerAdapter;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.model.PortStationUtils;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.BtsNetStateReceiver;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.AutoTripFailureHandler;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsChangeRoleMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsRefreshMsg;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.DeveloperAlertHelper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.utils.xmlstrings.BtsXmlManager;
import com.didi.galrotra.common.utils.xmlstrings.BtsXmlReader;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.carmate.common.widget.SimpleAnimationListener;
import com.didi.galrotra.framework.api.app.BusinessUiBridge;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.BtsPermissionUtil;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.carmate.framework.utils.StringConcat;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.main.BtsHomeRefreshController;
import com.didi.theonebts.business.main.MainGuideManager;
import com.didi.theonebts.business.main.MainPopupHelper;
import com.didi.theonebts.business.main.OnlineServiceConfigEntity;
import com.didi.theonebts.business.main.hot.HotAreaPopup;
import com.didi.theonebts.business.main.hot.HotTipView;
import com.didi.theonebts.business.main.model.BtsTodoPayOrder;
import com.didi.theonebts.business.main.store.BtsMainFragmentStore;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.social.api.BtsSocialCallback;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.address.address.AddressResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Found through the service-provider annotation as a FragmentLifecycleCallback, not built
 * directly. The live instance is put in sInstance in onCreate and cleared in onDestroy, so static
 * helpers work only between those two calls.
 */
@ServiceProvider(value = FragmentLifecycleCallback.class, alias = "galrotra")
public class BtsEntranceFragment extends BtsEntranceBizDelegate implements
        ViewPager.OnPageChangeListener, View.OnClickListener, CountryManager2.CountryChangeListener,
        BtsConfiguration.ConfigUpdateListener,
        AutoTripFailureHandler, OrderStatusHandler, AlertHandler,
        BtsHomeRefreshController.RefreshCallback {
    public static final String TAG = "BtsBaseEntranceFragment";

    /**
     * The tab constants are pager indices and also the home-page role values kept in preferences.
     * Their order must match mFragmentClasses and the order of the tab containers in the title
     * bar.
     */
    public static final int TAB_PASSENGER = 0;

    public static final int TAB_DRIVER = 1;

    /**
     * Valid only while mHasServiceTab is true. Without the service tab the child list has two
     * entries, so this index must not reach the adapter.
     */
    public static final int TAB_SERVICE = 2;

    /**
     * switchRole falls back to only saving the preference when this is null, i.e. before onCreate
     * or after onDestroy.
     */
    @Nullable
    public static BtsEntranceFragment sInstance;

    /**
     * Set by onAttachFragment to the last attached child. Its child FragmentManager hosts both the
     * pager pages and the publish picker. onCreate dereferences it without a check, so a child
     * must already be attached by then.
     */
    public static Fragment sCurrentFragment;

    /**
     * The publish picker is added under this tag, and the same tag is used later to find it for
     * the confirm dialog and the address picker.
     */
    private static final String PUBLISH_FRAGMENT_TAG = "BtsPsgPublishFragment#home";

    /**
     * 不为0时不刷新配置
     */
    public static int sRefreshCount = 0;

    /**
     * Inflated in onCreateView. It is also the view whose parent is told not to intercept touches,
     * and the view the guide presenter binds to.
     */
    private View mRootView;

    /**
     * Serves the fragments already made in mChildFragments instead of creating new ones. getItem
     * and getCount read that list directly, so the page count is two or three, matching
     * mHasServiceTab.
     */
    private class ChildPagerAdapter extends BtsFragmentPagerAdapter {
        private ChildPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getChildFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * The position is not checked against the list size; asking for TAB_SERVICE when the
         * service tab is absent throws from the list.
         */
        public BtsHomeChildFragment getChildFragment(int position) {
            return mChildFragments.get(position);
        }

        @Override
        public int getCount() {
            return mChildFragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    /**
     * 2 * 60 * 1000 = 120000 ms, the least gap between two reverse-geocoding runs in
     * loadAddressByLocation.
     */
    private static final int LOCATE_INTERVAL_MS = 2 * 60 * 1000;

    /**
     * The order fixes each role's pager index. When the service tab is off, onCreate makes only
     * the first two, so the service fragment must stay last.
     */
    private final Class[] mFragmentClasses =
            new Class[] {
                    BtsEntrancePsgFragment.class,
                    BtsEntranceDriverFragment.class,
                    BtsEntranceServiceFragment.class
            };

    /**
     * Loaded in onCreate. Entry i labels tab i, and the entry's length also sets the slide
     * indicator's width.
     */
    private String[] mTabTitles;

    /**
     * Makes onShow skip the refresh controller's resume call on the very first show only.
     */
    private boolean mFirstShow = true;

    /**
     * The selected pager index, which equals the role constant. mLastPage keeps the one before it,
     * so the indicator can measure how far to slide and the old child can be hidden and paused.
     */
    private int mCurPage = 0;

    private int mLastPage = 0;

    private TextView mProfileCountNotify;

    private View mProfileRedPoint;

    private IMMessageEnterView mMsgEnterView = null;

    public boolean mSwitchEnabled = true;

    private TextView mPassengerTab;

    private TextView mDriverTab;

    private TextView mServiceTab;

    private RelativeLayout mPassengerContainer;

    private RelativeLayout mDriverContainer;

    private RelativeLayout mServiceContainer;

    private View mSlideLine;

    private FrameLayout mMsgEntrance;

    private View mServicesEntrance;

    private View mDriverRedPoint;

    /**
     * True between onResume and onPause. loadAddressByLocation skips geocoding while it is false.
     */
    boolean mResumed = false;

    /**
     * Set by the front-to-back event. onResume uses it once, passing it to the refresh controller
     * and then clearing it.
     */
    private boolean mInBackground = false;

    /**
     * City id of the last address seen by checkCityChange; 0 means none has been recorded yet.
     */
    private int mCityCode = 0;

    /**
     * Made lazily by refreshStore or the login listener, so it can be null until onAttach. The
     * city listener and onLogout use it without a null check.
     */
    private BtsMainFragmentStore mStore;

    /**
     * Made in onCreate and set to null in onDestroy. Every use checks for null, so callbacks that
     * arrive after destroy skip the guide work.
     */
    private MainGuideManager mPresenter;

    private LinearLayout mTabTitleBar;

    /**
     * Filled in onCreate. A class that fails to instantiate is only logged and left out, which
     * would shift the indices of the pages after it.
     */
    private List<BtsHomeChildFragment> mChildFragments;

    private ChildPagerAdapter mPagerAdapter;

    private ViewPager mViewPager;

    /**
     * 是否显示服务中心Tab，缺省为true
     */
    private boolean mHasServiceTab = true;

    /**
     * City id from the previous location fix, used to spot a city change between two fixes.
     */
    private String mCityId;

    /**
     * Kept only in source, so it has no effect at runtime and serves only as a marker for readers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.METHOD)
    public @interface TabMarker {
        int index() default 0;
    }

    /**
     * The callback's thread is logged because it may not be the main thread, so the work is posted
     * to the UI thread. There it reverse-geocodes the city, refreshes hot cities for suggestions,
     * forces a configuration request, and resets the service tab if it exists.
     */
    private OrderStore.CityChangeListener mCityChangeListener = new OrderStore.CityChangeListener() {
        @Override
        public void onCityChange(int cityId, int ip) {
            LogUtils2.debug(TAG, "City changed thread id is =" + Thread.currentThread().getId());
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    AddressReverser.reverse(context, "EFCityChange", (FetchCallback) null);
                    BtsSugHelper.refreshHotCities();
                    mStore.requestConfiguration(true);

                    if (getServiceFragment() != null) {
                        getServiceFragment().onReset();
                    }
                }
            });
        }
    };

    /**
     * Asks the root's parent not to intercept the gesture, so swipes reach the pager instead of an
     * outer scrolling container. Returning false leaves the event for the touched view to handle.
     */
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mRootView != null && mRootView.getParent() != null) {
                mRootView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };

    /**
     * Saves two values: the user role (0 for passenger, 1 for both driver and service) and the
     * home-page role, which equals the tab index. Example: page 2 stores user role 1 and home-page
     * role 2. Any other page value changes nothing.
     */
    public static void saveRoleSetting(int page) {
        switch (page) {
            case TAB_PASSENGER:
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(0);
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setHomePageRole(
                        TAB_PASSENGER);
                break;
            case TAB_DRIVER:
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(1);
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setHomePageRole(TAB_DRIVER);
                break;
            case TAB_SERVICE:
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(1);
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setHomePageRole(
                        TAB_SERVICE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the saved home-page role, which is also the pager index restored on start and in
     * syncCurrentTab.
     */
    public static int getCurrentRole() {
        return AppPrefs.getInstance(AppServiceProvider.getAppContext()).getHomePageRole();

    }

    public static boolean isPassengerRole() {
        return AppPrefs.getInstance(AppServiceProvider.getAppContext()).getHomePageRole() == TAB_PASSENGER;
    }

    public static boolean isDriverRole() {
        return AppPrefs.getInstance(AppServiceProvider.getAppContext()).getHomePageRole() == TAB_DRIVER;
    }

    public static boolean isServiceRole() {
        return AppPrefs.getInstance(AppServiceProvider.getAppContext()).getHomePageRole() == TAB_SERVICE;
    }

    /**
     * First tries to move the visible pager. If there is no instance, or selectTab declines
     * because the home is not showing, it only saves the role, and syncCurrentTab applies it on
     * the next resume.
     */
    private static void switchRole(int role) {
        if (sInstance == null || !sInstance.selectTab(role, false)) {
            saveRoleSetting(role);
        }
    }

    /**
     * The first address only records its city. A later address in a different city stores it and
     * forces a configuration request. Example: starting at 0, city 1 is recorded; then city 4
     * stores 4 and requests. A null address is ignored.
     */
    public void checkCityChange(Address address) {
        if (address != null) {
            if (mCityCode == 0) {
                mCityCode = address.getCityId();
            } else if (mCityCode != address.getCityId()) {
                mCityCode = address.getCityId();
                mStore.requestConfiguration(true);
            }
        }
    }

    /**
     * Each child attached to this fragment becomes sCurrentFragment, so the child attached last is
     * used as host by every later call.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        sCurrentFragment = childFragment;
    }

    /**
     * Guides are scheduled unless the publish picker is open while the passenger role is active;
     * any other role allows them even with the picker open.
     */
    private boolean shouldShowServices() {
        return !mPublishShown || !isPassengerRole();
    }

    /**
     * Puts a saved start/end pair back into the publish view and opens the picker. Both addresses
     * need nonzero coordinates, or it does nothing. A trip is cross-city only when both city ids
     * are known (not -1) and differ; that gives picker type 1, otherwise 0.
     */
    private void initDefaultAddress() {
        Address startAddress = Address.getStartAddress();
        Address endAddress = Address.getEndAddress();
        if (!isValidAddress(startAddress) || !isValidAddress(endAddress)) {
            return;
        }

        boolean isCrossCity = false;
        if (startAddress.getCityId() != -1 && endAddress.getCityId() != -1) {
            if (startAddress.getCityId() != endAddress.getCityId()) {
                isCrossCity = true;
            }
        }

        // The country code and flag come from the start address and are set before the addresses
        // are passed to the publish view.
        PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);
        CountryManager2.getInstance().setCountryIsoCode(startAddress.getCountryCode());
        CountryManager2.getInstance().setCountryFlag(startAddress.getCityId());

        if (proxy != null) {
            proxy.setAddress(context, startAddress, true, true);
            proxy.setAddress(context, endAddress, true, false);
        }
        showPublishFragment(
                isCrossCity ? 1 : 0,
                false,
                23,
                14,
                false
        );
    }

    /**
     * A coordinate of exactly 0 on either axis counts as unset, so a point on the equator or the
     * prime meridian is also rejected.
     */
    static boolean isValidAddress(Address address) {
        return address != null && address.getLat() != 0 && address.getLng() != 0;
    }

    /**
     * Adds the picker into the current child's container unless the activity is gone or the picker
     * is already shown. The shown flag is set only when the proxy and the host both exist, so a
     * missing proxy leaves the picker marked hidden. jumpSug goes to addFragment directly, while
     * the extras entry of the same name is always false.
     */
    void showPublishFragment(int type, boolean isPop, int addrFrom, int page, boolean jumpSug) {
        if (isActivityGone(BtsActivityCallback.getCurrentActivity())) {
            return;
        }

        if (mPublishShown) {
            return;
        }

        ArrayMap<String, Object> extras = new ArrayMap<>(5);
        extras.put("is_reorder", false);
        extras.put("iscrosscity", type == 1);
        extras.put("page_source", page);
        extras.put("address_from", addrFrom);
        extras.put("is_popup", isPop);
        extras.put("is_jump_sug", false);
        PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);
        if (proxy != null && sCurrentFragment != null) {
            proxy.addFragment(sCurrentFragment.getChildFragmentManager(),
                    R.id.bts_entrance_fragment_container,
                    PUBLISH_FRAGMENT_TAG, jumpSug, extras);
            mPublishShown = true;
        }
    }

    /**
     * Cancels a pending delayed guide runnable, asks the publish view for its confirm dialog on
     * the tagged picker, and clears the shown flag. If the passenger store callback exists, it
     * then fades the wrapper in, resets passenger state, restores the title bar, clears adapter
     * state and schedules guide setup again.
     */
    private void hidePublishFragment(boolean showingPublishFragment) {
        if (isActivityGone(BtsActivityCallback.getCurrentActivity())) {
            return;
        }
        if (!mPublishShown) {
            return;
        }
        if (mDelayedRunnable != null) {
            UiThreadHandler.removeCallbacks(mDelayedRunnable);
            mDelayedRunnable = null;
        }

        PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);
        if (proxy != null && sCurrentFragment != null) {
            proxy.showConfirmDialog(sCurrentFragment.getChildFragmentManager(),
                    PUBLISH_FRAGMENT_TAG, showingPublishFragment);
            mPublishShown = false;
        }

        if (getPassengerFragment() != null &&
                getPassengerFragment().psgStore != null &&
                getPassengerFragment().psgStore.callback != null) {
            fadeInWrapper();
            getPassengerFragment().psgStore.callback.resetState();

            FrameworkServiceCache.loadImpl(BusinessUiBridge.class).restoreTitleBar();
            getPassengerFragment().clearAdapterState();
            schedulePresenterInit();
        }
    }

    /**
     * Counts the screen as gone when there is no current activity, when it is finishing, or when
     * the host child's FragmentManager is destroyed. This keeps the picker methods from starting a
     * fragment transaction in any of those states.
     */
    private boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() ||
                (sCurrentFragment != null && sCurrentFragment.isAdded() &&
                        sCurrentFragment.getChildFragmentManager() != null &&
                        sCurrentFragment.getChildFragmentManager().isDestroyed());
    }

    /**
     * Forces a configuration request. Unlike refreshStore, it neither creates the store nor checks
     * sRefreshCount, so it does nothing before the store exists.
     */
    public void refreshMainStore() {
        if (mStore != null) {
            mStore.requestConfiguration(true);
        }
    }

    @Subscriber(tag = "BTS_SOCIAL_GET_PUSH_COUNT")
    @Keep
    public void onSocialPushReceive(EmptyEvent event) {
        BtsSocialCallback socialCallback =
                BtsServiceProvider.getService(BtsSocialCallback.class);
        if (socialCallback != null) {
            socialCallback.onFinish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the picker is open, back closes it, marks the home route as the current page, and is consumed.
        if (mPublishShown) {
            hidePublishFragment(true);
            DispatchRouter.getInstance().setCurrentPage("/beatles_homepage");
            return true;
        }
        return false;
    }

    /**
     * Whether the publish picker is on screen. Only showPublishFragment sets it and only
     * hidePublishFragment clears it. Back handling, page routing on resume, guide scheduling and
     * the network refresh all read it.
     */
    boolean mPublishShown = false;

    /**
     * Handles each location fix: posts a city-change event when the configured city id differs
     * from the last fix, geocodes if the passenger tab is active, refreshes the store, and passes
     * the fix to the passenger and driver tabs.
     */
    private EmptyLocateListener mLocationListener = new EmptyLocateListener() {
        @Override
        public void onLocated(DIDILocation loc) {
            // 切换城市监听
            String cityId = BtsConfiguration.getInstance().getCityId();
            // No event on the first fix, because mCityId is still empty then; the comparison
            // starts from the second fix.
            if (!TextUtils.isEmpty(mCityId) && !TextUtils.equals(cityId, mCityId)) {
                EventCenter.post2(cityId, "bts_city_change_event");
                LogUtils2.info("city id change");
            }
            mCityId = cityId;
            // Stays true while the pager or passenger tab is missing, so geocoding is tried even
            // before the passenger tab exists.
            boolean shouldUpdate = true;
            if (mPagerAdapter != null && getPassengerFragment() != null) {
                shouldUpdate = getPassengerFragment().isChildActive();
            }
            if (shouldUpdate) {
                loadAddressByLocation(loc);
            }
            refreshStore();

            if (mPagerAdapter != null) {
                if (getPassengerFragment() != null) {
                    getPassengerFragment().onLocationChanged(loc);
                }
                if (getDriverFragment() != null) {
                    getDriverFragment().onLocationChanged(loc);
                }
            }
        }

        @Override
        public void onLocateError(int errCode, ErrInfo errInfo) {
            LogUtils2.error(TAG, "onLocationError -->" + errInfo);
        }

        // Asks for foreground-only, low-frequency location updates, tagged with this module's
        // name.
        @Override
        public BtsWzConfig getLocateConfig() {
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(false)
                    .setFrequency(BtsWzConfig.LOW_FREQUENCY_INTERVAL)
                    .setModuleName("EntranceFragment");
        }


        // Reverse-geocodes at most once per LOCATE_INTERVAL_MS, only while resumed, and only when
        // LocationHelper.shouldReverseGeocode accepts the distance threshold. The threshold is
        // read from dynamic config once, with a default of 500. Example: last run 90000 ms ago
        // gives 90000 <= 120000, so it returns; at 130000 it goes on.
        private void loadAddressByLocation(DIDILocation loc) {
            if (context != null) {
                // Zero means not loaded yet, so a configured value of 0 would be read again on
                // every fix.
                if (mLocateDistance == 0) {
                    mLocateDistance = BtsDynamicConfig.getInstance().getValue(
                            "bts_locate_freq_config",
                            "bts_locate_distance_config",
                            Integer.valueOf(500)).intValue();
                }
                // mLastLocateTime starts at construction time, so no geocoding happens in the
                // first two minutes after the fragment is created.
                long time = System.currentTimeMillis() - mLastLocateTime;
                if (!mResumed || time <= LOCATE_INTERVAL_MS) {
                    return;
                }

                if (LocationHelper.shouldReverseGeocode(mLocateDistance)) {
                    LogUtils2.info("BtsEntranceFragment", StringConcat.concat("distance=",
                            Integer.valueOf(mLocateDistance), ", interval=", Long.valueOf(time),
                            ", reverse."));
                    LocationHelper.reverseGeocode(context, loc,
                            "EntranceFragment", new AddressReverser.Callback() {
                                @Override
                                public void onResult(@Nullable Address address) {
                                    // The result goes to all three tabs, but only after the
                                    // adapter exists; the getters return null for a service tab
                                    // that is absent.
                                    if (mPagerAdapter != null) {
                                        if (getPassengerFragment() != null) {
                                            getPassengerFragment().onAddressChanged(address);
                                        }
                                        if (getDriverFragment() != null) {
                                            getDriverFragment().onAddressChanged(address);
                                        }
                                        if (getServiceFragment() != null) {
                                            getServiceFragment().onAddressChanged(address);
                                        }
                                    }
                                }
                            });
                    // The time is stored when the request is sent, not when the result arrives, so
                    // a failed lookup still waits a full interval before the next try.
                    mLastLocateTime = System.currentTimeMillis();
                }
            }
        }
    };

    private long mLastLocateTime = System.currentTimeMillis();

    private int mLocateDistance = 0;

    /**
     * Registered in onResume with a listener that reloads addresses, unregistered in onPause, and
     * set to null in onDestroy.
     */
    private BtsNetStateReceiver mNetReceiver = new BtsNetStateReceiver();

    /**
     * Links the publish view's own show and hide to this fragment. Showing posts an event-bus
     * notice that a passenger order is being created; hiding closes the picker through
     * hidePublishFragment without the confirm flag.
     */
    private PublishPickerCallbacks.LifecycleListener mOrderListener = new PublishPickerCallbacks.LifecycleListener() {
        @Override
        public void onShow() {
            EventBus.getDefault().post("", "bts_home_create_passenger_order");
        }

        @Override
        public void onHide() {
            hidePublishFragment(false);
        }
    };

    /**
     * On success it makes sure the store exists, refreshes user info, forces a configuration
     * request when nearby is enabled, and passes the result to every child. On failure it only
     * notifies the children.
     */
    private LoginListeners.LoginListener mLoginListener = new LoginListeners.LoginListener() {
        @Override
        public void onSucc() {
            LogUtils2.debug("EntranceTest login -->");
            if (mStore == null) {
                mStore = new BtsMainFragmentStore(BtsEntranceFragment.this);
            }
            BtsUserInfoStore.getInstance().refreshUserInfo();
            if (LocationHelper.isNearbyEnabled()) {
                mStore.requestConfiguration(true);
            }

            // Children are read by index, so TAB_SERVICE is touched only when the service tab
            // exists.
            if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
                mPagerAdapter.getChildFragment(TAB_PASSENGER).onLoginResult(true);
                mPagerAdapter.getChildFragment(TAB_DRIVER).onLoginResult(true);
                if (mHasServiceTab)
                    mPagerAdapter.getChildFragment(TAB_SERVICE).onLoginResult(true);
            }
        }

        @Override
        public void onFail() {
            LogUtils2.error(TAG, "LoginL onFail -->");
            if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
                mPagerAdapter.getChildFragment(TAB_PASSENGER).onLoginResult(false);
                mPagerAdapter.getChildFragment(TAB_DRIVER).onLoginResult(false);
                if (mHasServiceTab)
                    mPagerAdapter.getChildFragment(TAB_SERVICE).onLoginResult(false);
            }
        }
    };

    private ImageView mNavOperationIcon;

    /**
     * One-time flags so each exposure event is sent once per session; onLogout clears both so they
     * can be sent again.
     */
    private boolean mRedPointShown = false;

    private boolean mIconShown = false;

    /**
     * A toggle change may turn the remote service-center config on or off, so the entrance's
     * visibility is worked out again.
     */
    private OnToggleStateChangeListener mToggleListener = new OnToggleStateChangeListener() {
        @Override
        public void onStateChanged() {
            updateServiceEntrance();
        }
    };

    private void logStatus(String msg) {
        LogUtils2.debug("BtsEntranceFragment status -->" + msg);
    }

    /**
     * Builds the children before the adapter, because the adapter reads the list directly. Flavor
     * 2 drops the service tab and shortens the loop. The passenger and driver getters are
     * dereferenced right after, so both must have been made. Each listener registered here is
     * removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.debug("Bts Passenger start ->" + System.currentTimeMillis());
        mPresenter = new MainGuideManager();
        EventBus.getDefault().register(this);

        if (FwEnvironment.getFlavor() == 2) {
            mHasServiceTab = false;
        }
        mTabTitles = ResourceStrings.getStringArray2(R.array.bts_tabs);
        // Uses sCurrentFragment's child manager, not this fragment's own, so the pages live under
        // the attached child.
        FragmentManager fmg = sCurrentFragment.getChildFragmentManager();
        mChildFragments = new ArrayList<>();
        int amount = mFragmentClasses.length;
        if (!mHasServiceTab) {
            amount -= 1;
        }
        for (int i = 0; i < amount; i++) {
            Class clazz = mFragmentClasses[i];
            try {

                Bundle bd = new Bundle();
                mChildFragments.add((BtsHomeChildFragment) Fragment.instantiate(
                        sCurrentFragment.getActivity(), clazz.getName(),
                        bd));
                LogUtils2.debug("EntranceTest Fragment.instantiate-->" + clazz.getName()
                        + mChildFragments.size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mPagerAdapter = new ChildPagerAdapter(fmg);
        // sInstance is published only after the adapter exists, so switchRole can call selectTab
        // safely from then on.
        sInstance = this;

        getPassengerFragment().showing = true;
        getDriverFragment().showing = true;
        Apollo.addToggleStateChangeListener(mToggleListener);
        FrameworkServiceCache.loadImpl(OrderStore.class).addCityChangeListener(mCityChangeListener);
        BtsConfiguration.addUpdateListener(this);
        CountryManager2.getInstance().addListener(this);

        PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);
        if (proxy != null) {
            proxy.addLifecycleListener(mOrderListener);
        }
        PortStationUtils.loadConfig();
        LoginFacade.addLoginListener(mLoginListener);
        BtsUtils.detectInstallType();
    }

    /**
     * initDefaultAddress runs after initViews, so a picker opened right away finds the views in
     * place. The refresh controller is then given this instance as its callback.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logStatus("onCreateView");
        mRootView = inflater.inflate(R.layout.bts_home_entrance_layout, container, false);
        initViews(mRootView);
        initDefaultAddress();
        BtsHomeRefreshController.getInstance().setCallback(this);
        return mRootView;
    }

    private View mWrapper;

    /**
     * Fades the content wrapper back in after the picker closes; the end listener does nothing.
     * mWrapper is set in initViews, so this must not run before the view is created.
     */
    void fadeInWrapper() {
        Animation anim = AnimationUtils.loadAnimation(AppServiceProvider.getAppContext(), R.anim.bts_fade_in);
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mWrapper.startAnimation(anim);
    }

    /**
     * Puts the intercept-blocking touch listener on the root, the pager and a dedicated touch
     * view, so a gesture that starts on any of them keeps the parent from taking it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logStatus("onViewCreated");

        view.setOnTouchListener(mTouchListener);
        mViewPager.setOnTouchListener(mTouchListener);
        view.findViewById(R.id.bts_touch_view).setOnTouchListener(mTouchListener);
    }

    /**
     * The entrance shows only when the remote toggle config enables it, the flavor is not 2, a
     * service URL is set, and the country is not Taiwan; otherwise it is hidden.
     */
    private void updateServiceEntrance() {
        OnlineServiceConfigEntity configModel = OnlineServiceConfigEntity.getConfigFromApollo();
        boolean isOpen = configModel.enable;
        if (FwEnvironment.getFlavor() == 2) {
            isOpen = false;
        }
        String serviceUrl = configModel.serviceUrl;
        if (isOpen && !TextUtils.isEmpty(serviceUrl)
                && !CountryManager2.getInstance().isTaiwan()) {
            ViewUtils2.show(mServicesEntrance);
        } else {
            ViewUtils2.hide(mServicesEntrance);
        }
    }

    /**
     * Finds and wires every view. The slide line starts hidden and only animateTabIndicator shows
     * it. Offscreen limit 2 keeps all three pages alive, so switching roles does not rebuild them.
     */
    private void initViews(View root) {
        mWrapper = root.findViewById(R.id.bts_entrance_fragment_wrapper);
        mSlideLine = root.findViewById(R.id.bts_slide_line);
        mSlideLine.setVisibility(View.GONE);

        mViewPager = (ViewPager) root.findViewById(R.id.bts_entrance_view_pager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(2);

        mNavOperationIcon = (ImageView) root.findViewById(R.id.home_nav_operation_icon);
        // 服务中心入口
        mServicesEntrance = root.findViewById(R.id.bts_home_services_entrance);
        mServicesEntrance.setOnClickListener(this);

        // Profile入口
        View profileView = root.findViewById(R.id.bts_home_profile_entrance);
        profileView.setOnClickListener(this);
        mProfileCountNotify = (TextView) root.findViewById(R.id.bts_profile_count_notify);
        mProfileRedPoint = root.findViewById(R.id.bts_profile_red_point);

        mTabTitleBar = (LinearLayout) root.findViewById(R.id.bts_radio_title);
        mPassengerTab = (TextView) mTabTitleBar.findViewById(R.id.bts_radio_passenger);
        mPassengerContainer = (RelativeLayout) mTabTitleBar.findViewById(R.id.bts_radio_passenger_container);
        mDriverRedPoint = mTabTitleBar.findViewById(R.id.bts_radio_driver_red_point);
        mPassengerTab.setOnClickListener(this);

        mDriverTab = (TextView) mTabTitleBar.findViewById(R.id.bts_radio_driver);
        mDriverContainer = (RelativeLayout) mTabTitleBar.findViewById(R.id.bts_radio_driver_container);
        mDriverTab.setOnClickListener(this);
        mDriverIcon = (ImageView) root.findViewById(R.id.bts_radio_driver_icon);

        mServiceContainer = (RelativeLayout) mTabTitleBar.findViewById(R.id.bts_radio_service_container);
        mServiceTab = (TextView) mTabTitleBar.findViewById(R.id.bts_radio_service);
        mServiceTab.setOnClickListener(this);
        if (!mHasServiceTab) {
            ViewUtils2.hide(mServiceContainer);
        }

        // Titles fill the tabs by position; entries past the third are ignored, and a shorter
        // array leaves the later tabs unlabeled.
        for (int i = 0; i < mTabTitles.length; i++) {
            String title = mTabTitles[i];
            if (i == 0) {
                mPassengerTab.setText(title);
            }
            if (i == 1) {
                mDriverTab.setText(title);
            }
            if (i == 2) {
                mServiceTab.setText(title);
            }
        }
        // The adapter is attached only after the tab views are wired, because the first selection
        // below uses both.
        mViewPager.setAdapter(mPagerAdapter);

        // A saved start and end pair forces the passenger role before the first selection,
        // matching the picker that initDefaultAddress then opens.
        if (Address.getStartAddress() != null && Address.getEndAddress() != null) {
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(0);
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setHomePageRole(BtsEntranceFragment.TAB_PASSENGER);
        }

        if (BtsEntranceFragment.isPassengerRole()) {
            OmegaSDK.putPageAttr(context, "bts_role", "psnger");
        } else {
            OmegaSDK.putPageAttr(context, "bts_role", "driver");
        }
        // Posted so the first selection runs after the adapter is attached and the tab bar has its
        // layout. immediate=true skips the home-showing check, and firstLaunch only shows the
        // target child, with no hide.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null && mPagerAdapter != null) {
                    mCurPage = BtsEntranceFragment.getCurrentRole();
                    selectTab(mCurPage, true);
                    switchChildTab(-1, mCurPage, true);
                    animateTabIndicator(mCurPage, false);
                }
            }
        });

        mMsgEntrance = (FrameLayout) root.findViewById(R.id.bts_home_msg_entrance);
        mMsgEnterView = (IMMessageEnterView) root.findViewById(R.id.onemessage_enter_view);
        mMsgEnterView.setContentDescription(ResourceStrings.getString2(R.string.content_description_msg_center));
        // Returning false after opening login keeps the message center closed until the user logs
        // in.
        mMsgEnterView.setIMEnterViewCallBack(new IMMessageEnterView.IMEnterViewCallBack() {
            @Override
            public boolean isUserHasLogin() {
                if (LoginFacade.isLoginNow()) {
                    return true;
                } else {
                    LoginUtils.goToLogin(context);
                    return false;
                }
            }
        });
        // Unlike the service tab, which flavor 2 removes, the message entrance is shown only in
        // flavor 2.
        if (FwEnvironment.getFlavor() == 2) {
            mMsgEntrance.setVisibility(View.VISIBLE);
        } else {
            mMsgEntrance.setVisibility(View.GONE);
        }
    }

    /**
     * Target role 1 maps to the driver tab and any other value to passenger; this event never
     * selects the service tab.
     */
    @Subscriber(tag = "change_role")
    @Keep
    public void changeRole(BtsChangeRoleMsg msg) {
        int i = msg.getTargetRole() == 1 ? 1 : 0;
        int page = i == 0 ? TAB_PASSENGER : TAB_DRIVER;
        switchRole(page);
    }

    /**
     * Runs on each configuration update: passes the social count on, resets the children when
     * BtsStatusStore reports the current business, refreshes the driver icon, the top icon and the
     * profile dot, and schedules guides unless the passenger picker is open.
     */
    @Override
    public void onConfigUpdate() {
        LogUtils2.info("", "onConfigUpate Configuration-->Start:"
                + System.currentTimeMillis());
        if (mPresenter != null) {
            // The social notice count takes the same path as the new_social_message event, so the
            // badge rules in updateProfileCount apply.
            receiveSocialMessage(BtsConfiguration.getInstance().socialNotice);
        }
        if (BtsStatusStore.getInstance().getCurrentBts()) {
            if (getPassengerFragment() != null) {
                getPassengerFragment().onStateReset();
            }
            if (getDriverFragment() != null) {
                getDriverFragment().onStateReset();
            }

            if (getServiceFragment() != null)
                getServiceFragment().onStateReset();
        }
        updateDriverEntrance();
        updateTopNavIcon();
        updateProfileRedPoint();
        if (shouldShowServices()) {
            schedulePresenterInit();
        }

        LogUtils2.info("", "onConfigUpate Configuration-->End:"
                + System.currentTimeMillis());
        // The developer-mode check needs a FragmentActivity, so it is skipped for any other
        // context.
        if (context instanceof FragmentActivity) {
            DeveloperAlertHelper.checkDeveloperMode((FragmentActivity) context);
        }
    }

    /**
     * Status 1 shows the profile dot; any other value hides it. The null check covers calls made
     * before initViews.
     */
    private void updateProfileRedPoint() {
        if (mProfileRedPoint != null) {
            int status = BtsConfiguration.getInstance().profileRedPointStatus;
            if (status == 1) {
                ViewUtils2.show(mProfileRedPoint);
            } else {
                ViewUtils2.hide(mProfileRedPoint);
            }
        }
    }

    private ImageView mDriverIcon;

    /**
     * 更新司机身份切换Tab的图标或者气泡提示
     */
    private void updateDriverEntrance() {
        // An operation icon URL takes priority over the red dot, and both need a logged-in uid.
        // The dot shows only when config status is 1 and this uid has never opened the driver tab
        // (count 0); onPageSelected sets the count to 1.
        String uid = LoginFacade.getUid();
        if (mDriverIcon != null && mDriverRedPoint != null) {
            String iconUrl = BtsConfiguration.getInstance().naviDriverOperationIcon;
            if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(uid)) {
                ViewUtils2.hide(mDriverRedPoint);
                ViewUtils2.show(mDriverIcon);
                ImageLoaderFactory.getLoader(context).load(iconUrl, mDriverIcon);
                if (!mIconShown) {
                    mIconShown = true;
                    OmegaTracker.createEventBuilder("beat_d_icon_home_tab_sw")
                            .putParam("show_url", iconUrl).send();
                }
            } else {
                ViewUtils2.hide(mDriverIcon);
                if (BtsConfiguration.getInstance().naviDriverRedPointStatus
                        == 1 && !TextUtils.isEmpty(uid) &&
                        AppPrefs.getInstance(AppServiceProvider.getAppContext())
                                .getNaviDriverCount(uid) == 0) {
                    if (!mRedPointShown) {
                        mRedPointShown = true;
                        OmegaTracker.trackEvent("beat_p_red_home_tab_sw");
                    }
                    ViewUtils2.show(mDriverRedPoint);
                } else {
                    ViewUtils2.hide(mDriverRedPoint);
                }
            }
        }
    }

    /**
     * Refreshes entrances and badges, syncs the pager to the saved role, resets child adapter
     * state, reports the resume with the background flag, and registers handlers, the network
     * listener and location updates. onPause undoes each registration, so the two methods must
     * stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        OmegaSDK.putGlobalAttr("g_BizId", "galrotra");
        updateServiceEntrance();
        refreshRedPoint();
        updateTopNavIcon();
        updateDriverEntrance();
        logStatus("onResume");
        mResumed = true;
        syncCurrentTab();// 同步一次

        // While the picker is open, the current-page route is left unchanged here.
        if (!mPublishShown) {
            DispatchRouter.getInstance().setCurrentPage("/beatles_homepage");
        }

        if (getPassengerFragment() != null) {
            getPassengerFragment().clearAdapterState();
        }

        if (getDriverFragment() != null) {
            getDriverFragment().resetAdapterState();
        }
        // Passes whether the app came back from the background, then clears the flag so that only
        // this resume sees it.
        BtsHomeRefreshController.getInstance().handleResume(mInBackground);
        mInBackground = false;
        BtsUserInfoStore.getInstance().checkUserInfoSilently();

        ServiceRegistry.register(AlertHandler.class, this);
        ServiceRegistry.register(AutoTripFailureHandler.class, this);
        ServiceRegistry.register(OrderStatusHandler.class, this);
        if (mNetReceiver != null) {
            mNetReceiver.registerConnectivityListener(context,
                    new BtsNetStateReceiver.ConnectivityListener() {
                        @Override
                        public void onConnectivityChanged() {
                            refreshMainNetData();
                        }
                    });
        }

        if (mMsgEnterView != null) {
            mMsgEnterView.refresh();
        }
        LocationHelper.registerListener(mLocationListener);
    }

    /**
     * Refreshes the message entrance only for a non-empty session list.
     */
    @Subscriber(tag = "im_session_info_update")
    public void onSessionUpdate(List<IMSession> sessions) {
        if (null != sessions && sessions.size() > 0 && null != mMsgEnterView) {
            mMsgEnterView.refresh();
        }
    }

    /**
     * Only error code 111 refreshes the entrance; other codes are ignored.
     */
    @Subscriber(tag = "im_session_info_update_error")
    public void onSessionError(int errorCode) {
        if (errorCode == 111) {
            if (null != mMsgEnterView) {
                mMsgEnterView.refresh();
            }
        }
    }

    @Subscriber(tag = "im_message_for_update")
    public void onMessageUpdate(Long lastMessageId) {
        if (null != mMsgEnterView) {
            mMsgEnterView.refresh();
        }
    }

    /**
     * On a connectivity change, reloads the passenger address from the last known location unless
     * the picker is open, and always reloads the driver address.
     */
    private void refreshMainNetData() {
        if (!mPublishShown && getPassengerFragment() != null) {
            getPassengerFragment().startLoadAddress(LocationHelper.getLocation());
        }
        if (getDriverFragment() != null) {
            getDriverFragment().loadAddressByLocation(LocationHelper.getLocation());
        }
    }

    /**
     * Posted so it runs after pending layout. It moves the pager only when the saved role differs
     * from mCurPage, and onPageSelected then does the rest of the switch.
     */
    private void syncCurrentTab() {
        if (mViewPager != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null) {
                        int role = getCurrentRole();
                        if (role != mCurPage) {
                            mViewPager.setCurrentItem(role, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes the store when needed and sends a non-forced configuration request, but only when
     * sRefreshCount is 0 and nearby is enabled.
     */
    private void refreshStore() {
        if (mStore == null) {
            mStore = new BtsMainFragmentStore(BtsEntranceFragment.this);
        }

        if (sRefreshCount == 0 && LocationHelper.isNearbyEnabled()) {
            mStore.requestConfiguration(false);
        }
    }

    /**
     * super.onAttach(Context) calls this overload, so the first configuration request runs before
     * the permission prompt. The locale listener posts a language event, clears cached XML strings
     * and forces a configuration reload; onDetach removes it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logStatus("onAttach");
        refreshStore();
        FrameworkServiceCache.loadImpl(SidebarApi.class).setLocaleListener(
                new SidebarApi.LocaleListener() {
                    @Override
                    public void onLocaleChange(String oldLocale, String newLocale) {
                        LogUtils2.info("locale change");
                        EventCenter.post2(newLocale, "bts_lang_change_event");
                        BtsXmlReader.clearCache();
                        BtsXmlManager.clearCache();
                        refreshMainStore();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logStatus("onDetach");
        FrameworkServiceCache.loadImpl(SidebarApi.class).removeLocaleListener();
    }

    /**
     * The cast requires the host to be a FragmentActivity. Storage, location and phone-state
     * permissions are requested; both callbacks are empty, so the answer does not change this
     * screen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        BtsPermissionUtil.requestPermissions2(fragmentActivity, new BtsPermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(@Nullable String... whichPermissions) {

                    }

                    @Override
                    public void onDenied(@Nullable String... whichPermissions) {

                    }
                },
                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.READ_PHONE_STATE"});
    }

    /**
     * With a saved address pair and a saved driver user role, it switches back to passenger and
     * moves the indicator, then puts the publish view into loading. Every show after the first
     * reports a resume; guides are scheduled under the same rule as onConfigUpdate.
     */
    @Override
    public void onShow() {
        super.onShow();
        logStatus("onShow");
        if (Address.getStartAddress() != null && Address.getEndAddress() != null) {
            if (AppPrefs.getInstance(AppServiceProvider.getAppContext()).getUserRole() == 1) {
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(0);
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setHomePageRole(BtsEntranceFragment.TAB_PASSENGER);
                selectTab(TAB_PASSENGER, false);
                animateTabIndicator(TAB_PASSENGER, false);
            }

            LogUtils2.debug("", "handlePriceLayout() Passenger Fragment -->onShow");
            PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);
            if (proxy != null) {
                proxy.setLoading(true);
            }
        }
        if (!mFirstShow) {
            BtsHomeRefreshController.getInstance().handleResume(false);
        }
        mFirstShow = false;

        if (shouldShowServices()) {
            schedulePresenterInit();
        }

        logStatus("onShow end");
    }

    /**
     * Posted so setup runs after the current UI work. initPresenter checks its needs again because
     * the fragment may be destroyed before the post runs.
     */
    private void schedulePresenterInit() {
        if (mPresenter != null) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    initPresenter();
                }
            });
        }
    }

    /**
     * Binds and updates the guide. The guide view is attached and deferred to-dos are resumed only
     * when no main popup is already up and showMainPopup does not show one, so this path does not
     * add the guide over a popup.
     */
    private void initPresenter() {
        if (mPresenter != null && mRootView != null && sCurrentFragment != null) {
            mPresenter.init(this, mRootView);
            mPresenter.updateGuide();
            if (!MainPopupHelper.popupShowing && !MainPopupHelper.showMainPopup(
                    sCurrentFragment.getActivity())) {
                mPresenter.attachGuideView(mRootView);
                mPresenter.resumeDeferredTodo();
            }
        }
    }

    /**
     * Hiding the home is reported to the children as the sidebar opening; notifyChildrenShown
     * reports the reverse.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (mPresenter != null) {
            mPresenter.refreshGuide();
        }
        notifyChildrenHidden();
    }

    /**
     * Only the passenger and driver children receive sidebar events; the service tab is left out.
     */
    public void notifyChildrenShown() {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            if (getPassengerFragment() != null) {
                getPassengerFragment().onSidebarClosed();
            }
            if (getDriverFragment() != null) {
                getDriverFragment().onSidebarClosed();
            }
        }
    }

    public void notifyChildrenHidden() {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            if (getPassengerFragment() != null) {
                getPassengerFragment().onSidebarOpened();
            }
            if (getDriverFragment() != null) {
                getDriverFragment().onSidebarOpened();
            }
        }
    }

    /**
     * Request 1000 cancelled with no data closes the picker. Otherwise, 112 passes the result code
     * to both tabs as a page change, 121 hands face-detect data to its store, 1000 with OK applies
     * the picked address to the passenger store and the picker, and 103 with result 100 applies a
     * start address to both tabs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.debug("onActivityResult->" + requestCode);
        if (requestCode == 1000
                && resultCode == Activity.RESULT_CANCELED && data == null) {
            // Errors while closing the picker are logged and not rethrown, so the rest of the
            // result handling is unaffected.
            try {
                if (mDelayedRunnable != null) {
                    UiThreadHandler.removeCallbacks(mDelayedRunnable);
                    mDelayedRunnable = null;
                }
                hidePublishFragment(false);
            } catch (Exception e) {
                LogUtils2.warn(TAG, "onActivityResult finishPsgPubFragment exception");
            }
        } else {
            if (requestCode == 112) {
                if (getPassengerFragment() != null && getDriverFragment() != null) {
                    getPassengerFragment().onPageChanged(resultCode);
                    getDriverFragment().onPageChanged(resultCode);
                }
            } else if (requestCode == 121) {
                com.didi.carmate.common.store.BtsFaceDetectStore.getInstance().handleResult(data);
            }

            if (1000 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
                // The picked address is wrapped in a new Address twice, once for the passenger
                // store and once for the picker.
                AddressResult addrRes =
                        (AddressResult) data.getSerializableExtra("ExtraAddressResult");
                if (getPassengerFragment() != null && getPassengerFragment().psgStore != null &&
                        getPassengerFragment().psgStore.callback != null) {

                    getPassengerFragment().psgStore.callback.updateAddress(
                            new Address(addrRes.address), 2, 3);
                }

                PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);

                if (proxy != null & sCurrentFragment != null) {
                    proxy.showAddressPicker(sCurrentFragment.getChildFragmentManager(),
                            PUBLISH_FRAGMENT_TAG,
                            new Address(addrRes.address));
                }
            }

            if (requestCode == 103 && 100 == resultCode && data != null) {
                // The start address is given to both the passenger store and the driver tab with
                // the same two arguments, 1 and 3.
                Address startAddr = (Address) data.getSerializableExtra("address_result");
                if (getPassengerFragment() != null && getPassengerFragment().psgStore != null &&
                        getPassengerFragment().psgStore.callback != null) {

                    getPassengerFragment().psgStore.callback.updateAddress(startAddr, 1, 3);
                }

                if (getDriverFragment() != null) {
                    getDriverFragment().showAddress(startAddr, 1, 3);
                }
            }
        }
    }

    public boolean isPublishShowing() {
        return mPublishShown;
    }

    /**
     * Undoes onResume: stops location updates first, clears mResumed so pending fixes skip
     * geocoding, pauses the visible child, and unregisters the handlers and the network receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        logStatus("onPause");
        LocationHelper.unregisterListener(mLocationListener);
        mResumed = false;
        hideChild(mCurPage);

        ServiceRegistry.unregister(AlertHandler.class, this);
        ServiceRegistry.unregister(AutoTripFailureHandler.class, this);
        ServiceRegistry.unregister(OrderStatusHandler.class, this);
        if (mNetReceiver != null) {
            mNetReceiver.unregister(context);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logStatus("onStart");
    }

    /**
     * Removes each listener added in onCreate, cancels the delayed guide runnable, and clears the
     * statics so static helpers and callbacks stop reaching this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Apollo.removeToggleStateChangeListener(mToggleListener);
        EventBus.getDefault().unregister(this);
        LoginFacade.removeLoginListener(mLoginListener);

        FrameworkServiceCache.loadImpl(OrderStore.class).
                removeCityChangeListener(mCityChangeListener);
        BtsConfiguration.removeUpdateListener(this);
        CountryManager2.getInstance().removeListener(this);
        PublishPriceView proxy = BtsServiceProvider.getService(PublishPriceView.class);
        if (proxy != null) {
            proxy.removeLifecycleListener(mOrderListener);
        }
        if (mDelayedRunnable != null) {
            UiThreadHandler.removeCallbacks(mDelayedRunnable);
            mDelayedRunnable = null;
        }

        mPresenter = null;
        mNetReceiver = null;
        sInstance = null;
        sCurrentFragment = null;
        logStatus("onDestroy");
    }

    @Override
    public void onDestroyOptionsMenu() {
    }

    /**
     * Resets the presenter's view bindings because the root view is gone; the presenter itself
     * lives on until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logStatus("onDestroyView");
        if (mPresenter != null) {
            mPresenter.reset();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Acts only on a real page change. It tracks the tab event, marks the driver tab as seen for a
     * logged-in uid, updates mLastPage and mCurPage, selects and animates the tab, saves the role,
     * hides the old child and shows the new one, pauses the old and refreshes the new, then
     * reports a resume.
     */
    @Override
    public void onPageSelected(int position) {
        logStatus("onPageSelected-> position = " + position + "; mCurPage = " + mCurPage);
        if (mCurPage != position) {
            trackTabClick(false, mCurPage + 1);
            String uid = LoginFacade.getUid();

            // The driver-seen count is set to 1 on every visit, but the click event fires only on
            // the first, while the count is still 0.
            if (!TextUtils.isEmpty(uid) && position == 1) {
                if (AppPrefs.getInstance(AppServiceProvider.getAppContext()).getNaviDriverCount(uid) == 0) {
                    OmegaTracker.trackEvent("beat_p_red_home_tab_ck");
                }
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).setNaviDriverCount(uid, 1);
                ViewUtils2.hide(mDriverRedPoint);
            }

            mLastPage = mCurPage;
            mCurPage = position;
            selectTab(mCurPage, false);
            animateTabIndicator(mCurPage, true);
            saveRoleSetting(position);

            switchChildTab(mLastPage, mCurPage, false);

            onChildPageChanged(mLastPage, mCurPage);

            BtsHomeRefreshController.getInstance().handleResume(false);
        }
    }


    /**
     * Posted so the containers have been measured. The indicator width is the title's character
     * count times 14dp plus 4dp, centred under its container. Example at density 2 with a
     * 2-character title: 2*28+8 = 64 px. A 100 px passenger container with the bar's left at 20
     * gives a margin of 20 - (64-100)/2 = 38.
     */
    private void animateTabIndicator(final int showAnim, final boolean translateAnim) {
        // 根据选中页面 改变导航指示器的位置与长度
        LogUtils2.info(ReusableStringBuilder.getInstance().append(
                "translateAnim->").append(showAnim).append(",showAnim->").append(translateAnim)
                .toString());
        mSlideLine.post(new Runnable() {
            @Override
            public void run() {
                updateTabSelection(showAnim);
                if (mPassengerContainer == null || mDriverContainer == null) {
                    return;
                }
                int[] leadMargins = new int[3];
                RelativeLayout.LayoutParams slideLp =
                        (RelativeLayout.LayoutParams) mSlideLine.getLayoutParams();

                int curWidth = slideLp.width;
                int toWidth = mTabTitles[showAnim].length()
                        * ScreenUtils.dp2px(14.0F)
                        + ScreenUtils.dp2px(4.0F);
                slideLp.width = toWidth;
                leadMargins[0] = mTabTitleBar.getLeft()
                        - (slideLp.width - mPassengerContainer.getWidth()) / 2;
                leadMargins[1] = mTabTitleBar.getLeft()
                        + mDriverContainer.getLeft()
                        - (slideLp.width - mDriverContainer.getWidth()) / 2;
                leadMargins[2] = mTabTitleBar.getLeft()
                        + mServiceContainer.getLeft()
                        - (slideLp.width - mServiceContainer.getWidth()) / 2;

                slideLp.leftMargin = leadMargins[showAnim];

                ViewUtils2.show(mSlideLine);
                mSlideLine.setLayoutParams(slideLp);
                // Animates only when asked to and when the home is showing. The line is first
                // placed at its target, then a translation from -moveDis to 0 makes it slide from
                // the old tab. Example: margins 38 and 200, moving from tab 0 to tab 1, give
                // moveDis 162 and a slide from -162.
                if (translateAnim && BtsStatusStore.getInstance().getBtsHome()) {
                    int moveDis = leadMargins[showAnim] - leadMargins[mLastPage];
                    TranslateAnimation anim = new TranslateAnimation(-moveDis, 0, 0, 0);
                    // When the widths differ, the line also scales from curWidth/toWidth to 1. It
                    // pivots on its right edge when the target is the same tab or to the left, and
                    // on its left edge when moving right. Both animations run together for 300 ms.
                    if (curWidth != toWidth) {
                        float fromXScale = (float) curWidth / toWidth;
                        float toXScale = 1;
                        Animation scaleAnim = new ScaleAnimation(fromXScale, toXScale, 1, 1,
                                Animation.RELATIVE_TO_SELF, showAnim <= mLastPage ? 1 : 0,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(anim);
                        set.addAnimation(scaleAnim);
                        set.setDuration(300);
                        mSlideLine.startAnimation(set);
                    } else {
                        anim.setDuration(300);
                        mSlideLine.startAnimation(anim);
                    }
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * One view can match more than one check. The service entrance opens the configured service
     * URL, the profile entrance opens the route selector once login passes, and the tab ids move
     * the pager. cur is the 1-based page before the move and is passed to trackTabClick as the
     * origin.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bts_home_services_entrance) {
            int status = isPassengerRole() ? 1 : 2;
            OmegaTracker.createEventBuilder("beat_p_x_customer_ck")
                    .putParam("role", status).send();
            DispatchRouter.getInstance().openUrl(context,
                    OnlineServiceConfigEntity.getConfigFromApollo().serviceUrl);
        }

        if (id == R.id.bts_home_profile_entrance || id == R.id.bts_home_profile_iv) {
            if (!LoginUtils.loginIfRequired(context, true)) {
                RouteApiService routeService = BtsServiceProvider.getService(RouteApiService.class);
                if (routeService != null && sCurrentFragment != null) {
                    routeService.openRouteSelector(context, 1);
                }
            }
        }
        int cur = mViewPager.getCurrentItem() + 1;
        if (id == R.id.bts_radio_passenger) {
            mViewPager.setCurrentItem(0, true);
            trackTabClick(true, cur);
        } else if (id == R.id.bts_radio_driver) {
            mViewPager.setCurrentItem(1, true);
            trackTabClick(true, cur);
        } else if (id == R.id.bts_radio_service) { // 服务中心
            mViewPager.setCurrentItem(2, true);
            trackTabClick(true, cur);
        }
    }

    /**
     * Resets every child, redraws the indicator, forces configuration when nearby is enabled,
     * re-arms the one-time exposure events, refreshes the profile and driver entrances, clears the
     * presenter's to-dos and resets the store's expiry time.
     */
    @Subscriber(tag = "logout")
    @Keep
    public void onLogout(EmptyEvent event) {
        LogUtils2.debug("EntranceTest logout -->");
        if (getPassengerFragment() != null) {
            getPassengerFragment().onLogoutReset();
        }

        if (getDriverFragment() != null) {
            getDriverFragment().onLogoutReset();
        }

        if (getServiceFragment() != null) {
            getServiceFragment().onLogoutReset();
        }

        animateTabIndicator(mCurPage, false);

        if (LocationHelper.isNearbyEnabled()) {
            mStore.requestConfiguration(true);
        }
        mRedPointShown = false;
        mIconShown = false;
        updateProfileRedPoint();
        updateDriverEntrance();

        if (mPresenter != null) {
            mPresenter.clearTodoState();
        }

        // 重置过期时间
        BtsMainFragmentStore.resetExpireTime();
    }

    ///////////////////////////////////////////////////////////
    ///////////////////////小红点相关//////////////////////////
    ///////////////////////////////////////////////////////////

    private static int sRedPointCount = 0;

    /**
     * Handles the new-message count; onConfigUpdate also calls it directly with the configured
     * social notice.
     */
    @Subscriber(tag = "new_social_message")
    @Keep
    private void receiveSocialMessage(int count) {
        updateProfileCount(count);
    }

    @Subscriber(tag = "profile_red_point_finish_verify")
    @Keep
    public void receiveProfileRedPointPush(BtsRefreshMsg msg) {
        if (mStore != null) {
            mStore.requestConfiguration(true);
        }
    }

    @Subscriber(tag = "event_new_user_to_old")
    @Keep
    public void receiveNewUserToOldPush(BtsRefreshMsg msg) {
    }

    @Subscriber(tag = "event_push_order_canceled")
    @Keep
    public void onPushOrderCanceled(String oid) {
        MainGuideManager.markOrderShown(oid);
    }

    /**
     * Starts recognition with request code 121, which onActivityResult passes to the face-detect
     * store. It is ignored when there is no host or the current business is not active. context is
     * cast to Activity, so it must be one.
     */
    @Subscriber(tag = "event_home_start_facedetect")
    @Keep
    public void startFaceDetect(DiFaceParam param) {
        if (sCurrentFragment == null ||
                !BtsStatusStore.getInstance().getCurrentBts()) {
            return;
        }
        DiFace.startFaceRecognition((Activity) context, param, 121);
    }

    /**
     * Skips cached configuration, so only fresh server data changes the icon. GIF URLs load
     * through Glide with source disk caching, and the rest through the shared loader at ARGB_8888.
     * Load errors are swallowed. The click handler reads the configuration at click time, tracks
     * by role, reports, and opens the link if there is one.
     */
    private void updateTopNavIcon() {
        if (BtsConfiguration.getInstance().isCache) {
            return;
        }
        if (mNavOperationIcon == null || BtsConfiguration.getInstance().topNavi == null) {
            ViewUtils2.hide(mNavOperationIcon);
            return;
        }

        if (!TextUtils.isEmpty(BtsConfiguration.getInstance().topNavi.topNavIcon)) {
            ViewUtils2.show(mNavOperationIcon);
            try {
                if (ImageLoaderFactory.isGifUrl(BtsConfiguration.getInstance().topNavi.topNavIcon)) {
                    Glide.with(sCurrentFragment.getContext())
                            .load(BtsConfiguration.getInstance().topNavi.topNavIcon)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(mNavOperationIcon);
                } else {
                    ImageLoaderFactory.getLoader(sCurrentFragment.getContext())
                            .load(BtsConfiguration.getInstance().topNavi.topNavIcon,
                                    mNavOperationIcon, Bitmap.Config.ARGB_8888);
                }
            } catch (Exception e) {
            }
            mNavOperationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> extInfo = new HashMap<>();
                    if (BtsConfiguration.getInstance() != null &&
                            BtsConfiguration.getInstance().topNavi != null) {
                        extInfo.put("SHOW_URL", BtsConfiguration.getInstance().topNavi.topNavIcon);
                        extInfo.put("CLICK_URL", BtsConfiguration.getInstance().topNavi.topNaviLink);
                        extInfo.put("page_from", 11);
                        extInfo.put("type", 15);
                        if (BtsEntranceFragment.isPassengerRole()) {
                            OmegaTracker.forwardEvent("beat_p_x_yung_page_ck", extInfo);
                        } else {
                            OmegaTracker.forwardEvent("beat_d_x_yung_page_ck", extInfo);
                        }

                        BtsMisReportRequest.tryReportMisData(BtsConfiguration.getInstance().topNavi, 1);
                        if (!TextUtils.isEmpty(BtsConfiguration.getInstance().topNavi.topNaviLink)) {
                            DispatchRouter.getInstance().openUri(
                                    AppServiceProvider.getAppContext(),
                                    Uri.parse(BtsConfiguration.getInstance().topNavi.topNaviLink), true);
                        }
                    }
                 }
            });
        } else {
            ViewUtils2.hide(mNavOperationIcon);
        }
    }

    /**
     * The count is static, so a value received while no view existed is applied here on resume.
     */
    private void refreshRedPoint() {
        if (mProfileCountNotify != null) {
             updateProfileCount(sRedPointCount);
        }
    }

    /**
     * Above 0 shows a number (over 99 shows the overflow string), -1 shows a plain dot, 0 hides
     * both and falls back to the configured dot, and below -1 is ignored without being stored.
     * Logged-out users see no number. The stored value goes to the route service first.
     */
    private void updateProfileCount(int count) {
        if (count < -1) {
            return;
        }
        sRedPointCount = count;

        RouteApiService service =
                BtsServiceProvider.getService(RouteApiService.class);
        if (service != null) {
            service.setSelectMode(sRedPointCount);
        }
        if (mProfileCountNotify != null) {
            if (!LoginFacade.isLoginNow()) {
                mProfileCountNotify.setVisibility(View.GONE);
            } else {
                TextView tv = mProfileCountNotify;
                View dot = mProfileRedPoint;
                if (count > 0) {
                    ViewUtils2.show(tv);
                    ViewUtils2.hide(dot);
                    if (count > 99) {
                        tv.setText(ResourceStrings.getString2(R.string.bts_cm_red_dot_more));
                    } else {
                        tv.setText(String.format(ResourceStrings.getString2(R.string.bts_num_format), count));
                    }
                    tv.setBackgroundResource(R.drawable.bts_cm_red_dot_bg);
                } else if (count == -1) {
                    ViewUtils2.show(dot);
                    ViewUtils2.hide(tv);
                } else {
                    ViewUtils2.hide(dot);
                    ViewUtils2.hide(tv);
                    updateProfileRedPoint();
                }
            }
        }
    }

    /**
     * Logs the first alert when the list has orders, then hands the list to the presenter, even
     * when it is null or empty, as long as a host exists.
     */
    public void handleTodoPayOrder(BtsTodoPayOrder.BtsTodoOrderList todoOrder, boolean isLogin) {
        if (mPresenter != null) {
            if (todoOrder != null && todoOrder.orderList != null &&
                    todoOrder.orderList.size() > 0) {
                LogUtils2.debug("", "OrderDialog Launch handleTodoPayOrder-->" +
                        todoOrder.orderList.size() + ";" +
                        todoOrder.orderList.get(0).alertMsg);
            }
            if (sCurrentFragment != null) {
                mPresenter.onTodoOrdersLoaded(sCurrentFragment.getActivity(), todoOrder, isLogin);
            }
        }
    }

    public void refreshPresenter() {
        if (mPresenter != null) {
            mPresenter.updateGuide();
        }
    }

    /**
     * Casts the driver slot directly, relying on the order set by mFragmentClasses.
     */
    public void refreshDriverFragment() {
        if (mChildFragments != null) {
            BtsEntranceDriverFragment fragment =
                    (BtsEntranceDriverFragment) mChildFragments.get(TAB_DRIVER);

            fragment.refreshData();
        }
    }

    /**
     * The base options menu is created only while no hot tip is showing.
     */
    @Override
    public void onOptionsMenuCreated() {
        if (!HotTipView.isShowing()) {
            super.onOptionsMenuCreated();
        }
    }

    /**
     * Reloads only the visible role tab, marking it as showing first; the service tab is not
     * reloaded here.
     */
    @Override
    public void refreshPsgTabs(Set<String> channelFilters) {
        if (getPassengerFragment() != null && getDriverFragment() != null) {
            if (mCurPage == TAB_PASSENGER) {
                getPassengerFragment().showing = true;
                getPassengerFragment().refreshHomeData(channelFilters, true);
            } else if (mCurPage == TAB_DRIVER) {
                getDriverFragment().showing = true;
                getDriverFragment().loadHomeData(channelFilters, true);
            }
        }
    }

    /**
     * Uses the adapter without a null check, so it must run after onCreate has built it.
     */
    @Override
    public void refreshAll() {
        mPagerAdapter.getChildFragment(TAB_PASSENGER).onReturnToHome();
        mPagerAdapter.getChildFragment(TAB_DRIVER).onReturnToHome();
        if (mHasServiceTab) {
            mPagerAdapter.getChildFragment(TAB_SERVICE).onReturnToHome();
        }
    }

    /**
     * Reloads the tab that is not visible: passenger data while on the driver tab, and driver data
     * while on the passenger tab.
     */
    @Override
    public void refreshDrvTabs(Set<String> channelFilters) {
        if (getPassengerFragment() != null && getDriverFragment() != null) {
            if (mCurPage == TAB_DRIVER) {
                getPassengerFragment().refreshHomeData(channelFilters, true);
            } else if (mCurPage == TAB_PASSENGER) {
                getDriverFragment().loadHomeData(channelFilters, true);
            }
        }
    }

    /**
     * Works only when the home is showing or immediate is true, and only once the tab bar exists.
     * It returns whether it ran, so switchRole can fall back to saving. An unknown index still
     * returns true but changes nothing. The service tab reports the driver role attribute,
     * matching its user role of 1.
     */
    private boolean selectTab(int currentSelect, boolean immediate) {
        boolean executed = false;
        if (BtsStatusStore.getInstance().getBtsHome() || immediate) {
            if (mTabTitleBar != null) {
                switch (currentSelect) {
                    case TAB_PASSENGER:
                        mViewPager.setCurrentItem(0, true);
                        mPassengerTab.setSelected(true);
                        mDriverTab.setSelected(false);
                        mServiceTab.setSelected(false);
                        OmegaSDK.putPageAttr(context, "bts_role", "psnger");
                        break;
                    case TAB_DRIVER:
                        mViewPager.setCurrentItem(1, true);
                        mPassengerTab.setSelected(false);
                        mDriverTab.setSelected(true);
                        mServiceTab.setSelected(false);
                        OmegaSDK.putPageAttr(context, "bts_role", "driver");
                        break;
                    case TAB_SERVICE:
                        mViewPager.setCurrentItem(2, true);
                        mPassengerTab.setSelected(false);
                        mDriverTab.setSelected(false);
                        mServiceTab.setSelected(true);
                        OmegaSDK.putPageAttr(context, "bts_role", "driver");
                        break;
                }
                executed = true;
            }
        }
        return executed;
    }

    /**
     * Always sends the tab event for programmatic changes, and for taps only when from equals the
     * page after the tap. Example: tapping the driver tab from the passenger tab gives from 1.
     * setCurrentItem has already run onPageSelected, which sent the event, so cur is 2 here and
     * nothing more is sent.
     */
    private void trackTabClick(boolean userAction, int from) {
        int cur = mViewPager.getCurrentItem() + 1;
        if (!userAction || from == cur) {
            OmegaTracker.createEventBuilder("beat_p_x_home_tab_ck")
                    .putParam("default_tab", from).putParam("current_tab", cur).send();
            if (from == 1) {
                if (!TextUtils.isEmpty(BtsConfiguration.getInstance().naviDriverOperationIcon)) {
                    OmegaTracker.createEventBuilder("beat_d_icon_home_tab_ck")
                            .putParam("show_url",
                                    BtsConfiguration.getInstance().naviDriverOperationIcon)
                            .send();
                }
            }
        }
    }

    /**
     * Any index other than passenger or driver selects the service tab; the null check skips calls
     * made before initViews.
     */
    private void updateTabSelection(int curTag) {
        if (mPassengerTab != null && mDriverTab != null) {
            switch (curTag) {
                case TAB_PASSENGER:
                    mPassengerTab.setSelected(true);
                    mDriverTab.setSelected(false);
                    mServiceTab.setSelected(false);
                    break;
                case TAB_DRIVER:
                    mPassengerTab.setSelected(false);
                    mDriverTab.setSelected(true);
                    mServiceTab.setSelected(false);
                    break;
                default:
                    mPassengerTab.setSelected(false);
                    mDriverTab.setSelected(false);
                    mServiceTab.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Removes the order from the presenter's to-do list, using the host's activity.
     */
    public void handleOrderPush(String oid) {
        if (mPresenter != null) {
            mPresenter.removeTodoOrder(sCurrentFragment.getActivity(), oid);
        }
    }

    /**
     * Forces configuration, rechecks the service entrance because it depends on the country,
     * reloads both role tabs with no channel filter, and runs the service tab's yellow-bar action.
     */
    @Override
    public void onCountryChanged() {
        if (mStore != null) {
            mStore.requestConfiguration(true);
        }
        updateServiceEntrance();
        if (getPassengerFragment() != null && getDriverFragment() != null) {
            getPassengerFragment().refreshHomeData(null, true);
            getDriverFragment().loadHomeData(null, true);

            if (getServiceFragment() != null)
                getServiceFragment().onYellowBarClick();
        }
    }

    @Override
    public void handleAutoTripFailure(BtsAutoTripFailureMsg msg) {
        msg.showFailureDialog(context);
    }

    @Override
    public void showAlertWebView(String url) {
        sAlertWebCallback.showAlertWebView(url);
    }

    /**
     * Shared handler that shows a full-screen web dialog over the host's activity, only when some
     * activity is current.
     */
    private static final AlertHandler sAlertWebCallback = new AlertHandler() {
        @Override
        public void showAlertWebView(String url) {
            if (BtsActivityCallback.getCurrentActivity() != null) {
                new FullWebViewDialog(sCurrentFragment.getActivity(), url).show();
            }
        }
    };

    /**
     * The getters are typed views of the adapter's fixed slots. They return null only before
     * onCreate builds the adapter, or for the service slot when that tab is absent.
     */
    public @Nullable
    BtsEntrancePsgFragment getPassengerFragment() {
        if (mPagerAdapter != null) {
            return (BtsEntrancePsgFragment) (mPagerAdapter.getChildFragment(TAB_PASSENGER));
        }
        return null;
    }

    private @Nullable BtsEntranceDriverFragment getDriverFragment() {
        if (mPagerAdapter != null) {
            return (BtsEntranceDriverFragment) (mPagerAdapter.getChildFragment(TAB_DRIVER));
        }
        return null;
    }

    public @Nullable BtsEntranceServiceFragment getServiceFragment() {
        if (mPagerAdapter != null && mHasServiceTab) {
            return (BtsEntranceServiceFragment) (mPagerAdapter.getChildFragment(TAB_SERVICE));
        }
        return null;

    }

    /**
     * When the app returns to the foreground, clears auto-show info and detects the install type
     * again, unless the host is gone or a popup or dialog is up.
     */
    @Subscriber(tag = "bts_back_to_front")
    @Keep
    private void onBackToFront(String status) {
        if (mPagerAdapter == null || sCurrentFragment.getActivity() == null ||
                sCurrentFragment.getActivity().isFinishing() || HotAreaPopup.isShowing() ||
                BtsDialogFactory.isDialogShowing()) {
            return;
        }
        MainGuideManager.clearAutoShowInfo();
        BtsUtils.detectInstallType();
    }

    @Subscriber(tag = "bts_front_to_back")
    @Keep
    private void onFrontToBack(String status) {
        mInBackground = true;
    }


    /**
     * Shows the default dialog. On confirm, if the jump URL points to passenger order creation
     * while the picker is open, the close is posted to the root view's queue.
     */
    @Override
    public void handleOrderStatusChanged(final BtsOrderStatusChangedMsg msg) {
        msg.handleDefaultDialog(context, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                if (!TextUtils.isEmpty(msg.jumpUrl) &&
                        mPublishShown &&
                        msg.jumpUrl.contains("/beatles/passenger_createorder")) {

                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            hidePublishFragment(false);
                        }
                    });
                }
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * The delayed guide runnable being tracked. It clears itself after running and is cancelled by
     * hidePublishFragment, the cancelled-picker result and onDestroy.
     */
    private Runnable mDelayedRunnable;

    /**
     * Only builds and stores the runnable; the caller decides when to post it. The status is
     * captured for showGuideAt.
     */
    public Runnable createDelayedRunnable(final int status) {
        mDelayedRunnable = new Runnable() {
            @Override
            public void run() {
                if (getPassengerFragment() != null) {
                    getPassengerFragment().showGuideAt(status);
                }
                mDelayedRunnable = null;
            }
        };
        return mDelayedRunnable;
    }

    /**
     * On first launch only the target is shown, which lets initViews pass -1 as src. Otherwise src
     * is hidden before the target is shown.
     */
    public void switchChildTab(int src, int target, boolean firstLaunch) {
        if (firstLaunch) {
            mPagerAdapter.getChildFragment(target).onShow(firstLaunch);
        } else {
            mPagerAdapter.getChildFragment(src).onHide();
            mPagerAdapter.getChildFragment(target).onShow(firstLaunch);
        }
    }

    /**
     * Pauses the page being left and refreshes the new one; neither index is checked against the
     * list size.
     */
    public void onChildPageChanged(int src, int target) {
        mPagerAdapter.getChildFragment(src).onFragmentPause();
        mPagerAdapter.getChildFragment(target).onRefresh();
    }

    /**
     * Skips indices outside the current page count, so pausing a missing service page does
     * nothing.
     */
    public void hideChild(int index) {
        if (index >= 0 && mPagerAdapter.getCount() > index) {
            mPagerAdapter.getChildFragment(index).onFragmentPause();
        }
    }
}
