/*
 * Drives a two-role (passenger and driver) home screen: location fixes, city, country,
 * configuration, login, route and order callbacks are turned into reloads of a HomeDataLoader, and
 * the results are pushed into a BlordHomeView. The constructor builds a BlordHomeDataManager for
 * the given role and registers itself as its listener, so loaded lists come back through
 * onDataChanged. Lifecycle calls must pair up: onCreate2 registers with the event bus,
 * configuration, order store, login and optional services, and onDestroy3 removes each of them;
 * onResume3 and onPause3 add and drop the location and order-status registrations. Most event-bus
 * handlers refresh only the "suspense_list" tab, while broader events call reloadHome, which
 * switches role, reloads all data and asks for a guessed destination.
 */
package com.didi.theonebts.business.main.blord.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.AutoTripFailureHandler;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsCarpoolOrderMsg;
import com.didi.galrotra.common.push.model.BtsDriverRouteListChangeMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPsgInviteEventMsg;
import com.didi.carmate.common.push.model.BtsTempRouteTimeoutMsg;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ParamFormatter;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.main.BtsHomeRefreshController;
import com.didi.theonebts.business.main.MainGuideManager;
import com.didi.theonebts.business.main.blord.home.BlordHomeDataManager;
import com.didi.theonebts.business.main.blord.home.HomeDataLoader;
import com.didi.theonebts.business.main.blord.view.BlordHomeView;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.store.BtsMainFragmentStore;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.profile.api.RouteChangeListener;
import com.didi.theonebts.business.profile.api.RouteStateListener;
import com.didichuxing.diface.DiFaceParam;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 两角色的首页
 */
public class BtsBlordHomeController extends EmptyLocateListener implements
    CountryManager2.CountryChangeListener, BtsConfiguration.ConfigUpdateListener, AutoTripFailureHandler,
    OrderStatusHandler, ExtraKeys.ResultCallback, ExtraKeys.ErrorCallback,
    OrderStore.CityChangeListener, LifecycleCallback, AlertHandler, LoginListeners.LoginListener,
    HomeDataLoader.HomeDataListener, PublishPickerCallbacks.RefreshListener, RouteChangeListener,
    RouteStateListener {
    /**
     * Role codes passed to the constructor, setRole and onItemUpdated; role defaults to passenger,
     * and only the passenger role triggers guessed-destination requests.
     */
    public static final int ROLE_PASSENGER = 1;
    public static final int ROLE_DRIVER = 2;

    /**
     * Set once in the constructor; it reports loaded lists back to this controller through the
     * HomeDataListener callbacks.
     */
    private HomeDataLoader homePresenter;

    private Context context;
    private int role = ROLE_PASSENGER;

    /**
     * Reverse geocoding runs only when more than this interval (2 * 60 * 1000 = 120000 ms) has
     * passed since the last one and the user has also moved farther than locateDistance.
     */
    private static final int LOCATE_INTERVAL_MS = 2 * 60 * 1000;
    /**
     * Starts at construction time, so the first reverse geocode can happen no sooner than two
     * minutes after the controller is created.
     */
    private long lastLocateTime = System.currentTimeMillis();
    /**
     * Zero means not yet read; requestLocate fills it once from dynamic config, with 500 as the
     * default.
     */
    private int locateDistance = 0;
    private BlordHomeView homeView;
    /**
     * Zero until the first refresh in onResume3, which treats zero as never refreshed.
     */
    private long lastRefreshTime;
    private BtsMainFragmentStore mainFragmentStore;

    /**
     * City id seen at the previous location fix; it is empty before the first fix, so the first
     * fix never posts a city-change event.
     */
    private String lastCityId;

    /**
     * Handles the guessed-destination reply: a fresh (non-cached) reply is stored in the per-user
     * cache with the current time, and a non-empty guessInfo is turned into an Address shown by
     * the view.
     */
    private ResponseCallback<BtsHomeGuessPoiModel> guessPoiCallback = new ResponseCallback<BtsHomeGuessPoiModel>() {
        @Override
        public void onSuccess(BtsHomeGuessPoiModel data) {
            // Cached replies are not stored again, so the saved timestamp keeps the time of the
            // original fetch.
            if (data != null && !data.isCached) {
                BtsMainFragmentStore.GuessPoiCache cache = new BtsMainFragmentStore.GuessPoiCache();
                cache.uid = LoginFacade.getUid();
                cache.timestamp = System.currentTimeMillis();
                cache.poiModel = data;
                BtsMainFragmentStore.setGuessPoiCache(cache);
            }

            // A null reply and an empty guessInfo both clear the view through setAddress(null,
            // "").
            if (data != null && !TextUtils.isEmpty(data.guessInfo)) {
                Address address = new Address();
                address.setCityId(data.toCityId);
                address.setCityName(data.toCityName);
                address.setAddress(data.toAddress);
                address.setDisplayName(data.toName);
                address.setLat(data.toLat);
                address.setLng(data.toLng);
                if (homeView != null) {
                    homeView.setAddress(address, data.guessInfo);
                }
            } else {
                if (homeView != null) {
                    homeView.setAddress(null, "");
                }
            }
        }

        // Errors leave whatever address the view already shows.
        @Override
        public void onError(int errno, String msg) {
            // do nothing
        }
    };


    /**
     * homeView must be non-null because its context is read at once; the role is handed to the
     * data manager as its starting type.
     */
    public BtsBlordHomeController(BlordHomeView homeView, int role) {
        this.homeView = homeView;
        this.role = role;
        context = this.homeView.getContext();
        homePresenter = new BlordHomeDataManager(context, role);
        homePresenter.setListener(this);
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocated(DIDILocation location) {
        // Compares the configured city id with the one from the previous fix; for example "1"
        // followed by "4" posts "bts_city_change_event" carrying "4", while the first fix only
        // records the id.
        String cid = BtsConfiguration.getInstance().getCityId();
        if (!TextUtils.isEmpty(lastCityId) && !TextUtils.equals(cid, lastCityId)) {
            EventCenter.post2(cid, "bts_city_change_event");
            LogUtils2.info("city id change");
        }
        lastCityId = cid;

        // A null view counts as ready, so geocoding can still run without a view; the result
        // callback checks the view again.
        if (homeView != null ? homeView.isReady() : true) {
            requestLocate(location);
        }

        // While the city id is the string "0", every fix re-requests the main store configuration.
        if (TextUtils.equals(lastCityId, "0")) {
            refreshMainStore();
        }
    }

    @Override
    public BtsWzConfig getLocateConfig() {
        // Asks for normal-frequency location updates tagged with a module name.
        return new BtsWzConfig().setNeedWz(true).setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                .setModuleName("EntranceFragment");
    }

    /**
     * Reverse-geocodes the fix into a pickup address, throttled by both elapsed time and distance
     * moved.
     */
    private void requestLocate(DIDILocation DIDILocation) {
        if (context == null) {
            return;
        }

        // Example: with the default 500 and a fix three minutes after lastLocateTime, timeDiff is
        // 180000 > 120000, so it geocodes if the user moved past 500; a fix at 90 seconds is
        // skipped whatever the distance.
        if (locateDistance == 0) {
            locateDistance = BtsDynamicConfig.getInstance().getValue(
                    "bts_locate_freq_config",
                    "bts_locate_distance_config", 500);
        }

        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastLocateTime;
        if (timeDiff > LOCATE_INTERVAL_MS && LocationHelper.hasMovedOver(locateDistance)) {
            LogUtils2.info("BtsBlordHomeFragment",
                ParamFormatter.format("distance=", locateDistance, ", interval=", timeDiff, ", reverse."));
            LocationHelper.reverseGeocode(context, DIDILocation, "BlordHomeFragment",
                new AddressReverser.Callback() {
                    @Override
                    public void onResult(@Nullable Address address) {
                        // The result is asynchronous, so the view is checked again before use.
                        if(homeView != null){
                            homeView.setPickupAddress(address);
                        }
                    }
                });

            // Stamped when the request is issued, not when the result arrives, so a slow or failed
            // geocode still holds off the next one for two minutes.
            lastLocateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, String extra) {
        super.onStatusChanged(provider, status, extra);

    }

    /**
     * Re-registers this controller and switches the loader to the new role with false as the
     * second argument, while reloadHome passes true.
     */
    public void setRole(int role) {
        this.role = role;
        if (homePresenter != null) {
            homePresenter.setListener(this);
            homePresenter.switchType(role, false);
        }
    }

    @Override
    public void onCreate2() {
        // Each registration here has a matching removal in onDestroy3; anything added here must be
        // removed there as well so the two lists stay in step.
        BtsConfiguration.addUpdateListener(this);
        FrameworkServiceCache.loadImpl(OrderStore.class).addCityChangeListener(this);
        LoginFacade.addLoginListener(this);
        EventBus.getDefault().register(this);

        // Services from BtsServiceProvider may be absent, so each one is used only when non-null.
        DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
        if (listener != null) {
            listener.registerErrorCallback(this);
            listener.registerResultCallback(this);
        }

        RouteApiService apiService = BtsServiceProvider.getService(RouteApiService.class);
        if (apiService != null) {
            apiService.addRouteStateListener(this);
            apiService.addRouteListener(this);
        }

        PublishPriceView priceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (priceView != null) {
            priceView.addRefreshListener(this);
        }

    }


    @Override
    public void onResume3() {
        // 距上次刷新超过3分钟或从未刷新过才刷新
        if (lastRefreshTime + 3 * 60 * 1000 < System.currentTimeMillis() || lastRefreshTime == 0) {
            // Stamped before the refresh starts; with the last refresh at T, a resume at T+2 min
            // is skipped and one at T+4 min refreshes. The zero check covers the first resume.
            lastRefreshTime = System.currentTimeMillis();
            // No tab names are passed, so the loader gets an empty array.
            refreshLists();
            loadGuessPoi();
            BtsUserInfoStore.getInstance().checkUserInfoSilently();
            LogUtils2.debug("onResume, do refresh");
        } else {
            LogUtils2.debug("onResume, do not refresh");
        }

        // Location and order-status handling is active only between resume and pause.
        LocationHelper.registerListener(this);
        ServiceRegistry.register(OrderStatusHandler.class, this);
    }


    /**
     * Reads the persisted AppPrefs flag for whether the home guide was shown; turnSwitchOn sets
     * it.
     */
    public boolean isSwitchOn() {
        return AppPrefs.getInstance(context).isBlordHomeGuideShown();
    }

    public void turnSwitchOn() {
        AppPrefs.getInstance(context).markBlordHomeGuideShown();
    }

    /**
     * Forwards the params to the loader's updateMcItem; ignored when there is no loader.
     */
    public void updateParams(Map<String, Object> params) {
        if (homePresenter != null) {
            homePresenter.updateMcItem(params);
        }
    }

    /**
     * Runs only for the passenger role and only once the view holds a pickup address; the reply
     * goes to guessPoiCallback.
     */
    private void loadGuessPoi() {
        if (role != ROLE_PASSENGER) {
            return;
        }

        Address pickAdd = null;
        if (homeView != null) {
            pickAdd = homeView.getAddress();
        }

        if (pickAdd != null) {
            homePresenter.requestGuessPoi(guessPoiCallback, true, true, pickAdd);
        }
    }

    /**
     * Reloads only the "suspense_list" tab, so order and route events avoid a full reload.
     */
    private void refreshSuspenseList() {
        refreshLists("suspense_list");
    }

    /**
     * With no arguments tabs is an empty array, which loadData receives as given.
     */
    private void refreshLists(String... tabs) {
        if (homePresenter != null) {
            homePresenter.loadData(tabs);
        }
    }

    private void refreshMainStore() {
        if (mainFragmentStore == null) {
            // The store is created lazily and shared with onSucc. Configuration is requested only
            // when LocationHelper.isTaiwanOrInChina() holds.
            mainFragmentStore = new BtsMainFragmentStore(null);
        }
        // Passes false here, while the login path in onSucc passes true.
        if (LocationHelper.isTaiwanOrInChina()) {
            mainFragmentStore.requestConfiguration(false);
        }
    }

    @Override
    public void onPause3() {
        // Undoes both registrations made in onResume3.
        LocationHelper.unregisterListener(this);
        ServiceRegistry.unregister(OrderStatusHandler.class, this);
    }

    /**
     * Only re-requests the main store configuration; the lists are not reloaded.
     */
    public void onRefreshRequest() {
        refreshMainStore();
    }

    public void onDataEmpty() {

    }

    @Override
    public void onSucc() {
        // After login: refreshes user info, requests configuration with true when in the checked
        // region, then runs a full reload for the current role.
        if (mainFragmentStore == null) {
            mainFragmentStore = new BtsMainFragmentStore(null);
        }
        BtsUserInfoStore.getInstance().refreshUserInfo();
        if (LocationHelper.isTaiwanOrInChina()) {
            mainFragmentStore.requestConfiguration(true);
        }

        reloadHome();
    }

    @Override
    public void onFail() {

    }

    /**
     * Full reload: switchType with true, loadData with no tabs, then a guessed destination.
     * Nothing happens without a loader.
     */
    public void reloadHome() {
        if (homePresenter != null) {
            homePresenter.switchType(role, true);
            homePresenter.loadData();
            loadGuessPoi();
        }
    }

    /**
     * Every result goes to list index 1 of the view, for either role.
     */
    @Override
    public void onDataChanged(List<BtsBaseItemModel> datas, boolean success) {
        if (homeView != null) {
            homeView.updateOrderList(1, datas, success);
        }
    }

    @Override
    public void onError(int errorNo, String msg) {
        // Only hides the loading indicator; no retry is scheduled here.
        if (homeView != null) {
            homeView.hideLoading();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh request from the publish price view causes a full reload.
        reloadHome();
    }

    @Override
    public void onResult(String oid, int state, @Nullable Bundle data) {
        // The state is only logged; any result from the detail service reloads the suspense list.
        LogUtils2.debug("onOrderStateChanged oid : " + oid + " state : " + state);
        refreshSuspenseList();
    }

    @Override
    public void onError2(int oid, @Nullable String msg) {
        // Errors from the detail service refresh the suspense list the same way results do.
        refreshSuspenseList();
    }


    @Override
    public void onDestroy3() {
        // Removes every registration made in onCreate2, looking the optional services up again
        // because they are not stored in fields.
        EventBus.getDefault().unregister(this);
        FrameworkServiceCache.loadImpl(OrderStore.class).removeCityChangeListener(this);
        BtsConfiguration.removeUpdateListener(this);
        LoginFacade.removeLoginListener(this);
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.unregisterErrorCallback(this);
            detailListener.unregisterResultCallback(this);
        }
        RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
        if (routeApiService != null) {
            routeApiService.removeRouteStateListener(this);
            routeApiService.removeRouteListener(this);
        }

        PublishPriceView priceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (priceView != null) {
            priceView.removeRefreshListener(this);
        }
    }

    @Override
    public void onConfigUpdate() {
        LogUtils2.debug("onConfigUpate");
        // Acts only while a view exists: the view redraws first, then a full reload follows.
        if (homeView != null) {
            homeView.refresh();
            reloadHome();
        }
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        // Skips null messages and a missing context, then shows the message's default dialog with
        // no extra listener.
        if (msg == null || context == null) {
            return;
        }
        msg.handleDefaultDialog(context, null);
    }

    @Override
    public void handleAutoTripFailure(BtsAutoTripFailureMsg msg) {
        // Expects a non-null message; the dialog is shown with the controller's context.
        msg.showFailureDialog(context);
    }

    /**
     * 城市改变的回调
     */
    @Override
    public void onCityChange(int oldCityId, int newCityId) {
        // The thread id is logged because this callback may arrive off the main thread; the work
        // is posted to the UI thread.
        LogUtils2.debug("City changed thread id is =" + Thread.currentThread().getId());
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reverse-geocodes for the new city and refreshes the hot-city suggestions before
                // the reload.
                AddressReverser.reverse(context, "EFCityChange", (FetchCallback) null);
                BtsSugHelper.refreshHotCities();
                reloadHome();
            }
        });
    }

    @Override
    public void onCountryChanged() {
        // A country change both reloads the home screen and re-requests the main store
        // configuration.
        reloadHome();
        refreshMainStore();
    }

    @Override
    public void showAlertWebView(String url) {
        // Hands the url to the view's showError.
        if (homeView != null) {
            homeView.showError(url);
        }
    }

    @Override
    public void onRouteStateChanged(String routeId, String newState) {
        // Returns only when both values are empty; one non-empty value is enough to reload.
        if (TextUtils.isEmpty(routeId) && TextUtils.isEmpty(newState)) {
            return;
        }

        reloadHome();
    }

    @Override
    public void onRouteChanged(String fromId, String fromName, String toId, String toName,
                               String routeUniqId) {
        // Opens the driver one-way list for the changed route; without a route id nothing is
        // opened.
        if (TextUtils.isEmpty(routeUniqId)) {
            return;
        }

        // Fixed values are sent with the route id: type 1, dateid 0 and page_source 41.
        Map<String, Object> params = new HashMap<>(7);
        params.put("type", 1);
        params.put("routeid", routeUniqId);
        params.put("dateid", 0);
        params.put("page_source", 41);
        DispatchRouter.getInstance().redirect(context, "/beatles/driver_onewaylist", params);
    }


    /******************
     * 事件总线
     ******************/
    @Subscriber(tag = "bts_home_create_passenger_order")
    public void onPassengerOrderCreated(String oid) {
        // Handlers below are matched by tag string and parameter type, so each tag must equal the
        // string used by whoever posts the event.
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_passenger_cancel_order")
    @Keep
    public void onPassengerCancleOrder(String oid) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_passenger_check_timeout")
    @Keep
    public void onPassengerCheckTimeOut(String oid) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR")
    @Keep
    public void onPassengerAutoTripError(String oid) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_psg_order_list_changed")
    @Keep
    public void onPsgOrderListChanged(String eventMsg) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "new_carpool_order")
    @Keep
    public void onCarPoolOrderListChanged(BtsCarpoolOrderMsg msg) {
        // Only messages carrying matched order ids lead to a refresh.
        if (msg != null && msg.matchedOrderIds != null) {
            Set<String> tags = new HashSet<>();
            tags.add("suspense_driver_list");
            refreshSuspenseList();
        }
    }

    @Subscriber(tag = "event_psg_invite")
    @Keep
    public void onNewInviteTrip(BtsPsgInviteEventMsg msg) {
        Set<String> tags = new HashSet<>();
        tags.add("suspense_driver_list");
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_driver_open_auto_matching")
    @Keep
    public void refreshAllData(String event) {
        Set<String> tabs = new HashSet<>();
        tabs.add("suspense_driver_list");
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_driver_route_list_changed")
    @Keep
    public void onDriverRouteListChanged(String eventMsg) {
        Set<String> tags = new HashSet<>();
        tags.add("suspense_driver_list");
        tags.add("route_list");
        // Instead of refreshing now, the driver list and route list tags are queued in the shared
        // BtsHomeRefreshController.
        BtsHomeRefreshController.getInstance().addDrvPending(tags);
    }

    @Subscriber(tag = "bts_home_create_driver_route")
    @Keep
    public void onCreateRoute(String oid) {
        Set<String> tags = new HashSet<>();
        tags.add("suspense_driver_list");
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_driver_edit_common_route")
    @Keep
    public void onEditCommonRoute(String routeId) {
        Set<String> tags = new HashSet<>();
        tags.add("route_list");
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_driver_cancel_route")
    @Keep
    public void onDriverCancleRoute(String oid) {
        Set<String> tags = new HashSet<>();
        tags.add("suspense_driver_list");
        refreshSuspenseList();
    }

    @Subscriber(tag = "event_auto_match_invalid")
    @Keep
    public void onDriverAutoMatchInvalid(BtsAutoTripFailureMsg msg) {
        Set<String> tags = new HashSet<>();
        tags.add("suspense_driver_list");
        tags.add("route_list");
        refreshSuspenseList();
    }

    @Subscriber(tag = "event_driver_route_list_change")
    @Keep
    public void onDriverRouteListChanged(BtsDriverRouteListChangeMsg msg) {
        // This overload takes a BtsDriverRouteListChangeMsg under a different tag and runs a full
        // reload, unlike the String overload above, which only queues tags.
        reloadHome();
    }

    @Subscriber(tag = "temp_route_timeout")
    @Keep
    public void handleRouteEventMsg(BtsTempRouteTimeoutMsg msg) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "order_status_changed")
    @Keep
    public void onOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        refreshSuspenseList();

    }

    @Subscriber(tag = "event_push_order_canceled")
    @Keep
    public void onPushOrderCanceled(String oid) {
        // Records the cancelled order id with MainGuideManager; the lists are not refreshed.
        MainGuideManager.markOrderShown(oid);
    }

    @Subscriber(tag = "event_home_start_facedetect")
    @Keep
    public void startFaceDetect(DiFaceParam param) {
        if (homeView != null) {
            // Passes the face-verification parameters to the view, if one exists.
            homeView.startFaceVerify(param);
        }
    }

    @Subscriber(tag = "bts_driver_auth_finish")
    @Keep
    public void onDriverAuthFinish(String tag) {
        // Reloads first, then shows the loading indicator, which onError hides again if loading
        // fails.
        reloadHome();
        if (homeView != null) {
            homeView.showLoading();
        }
    }

    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    @Keep
    public void onPageRefreshRequest(H5Param param) {
        // Only the three home page keys trigger a reload; param must be non-null because its key
        // is read directly.
        if (TextUtils.equals(param.key, "/beatles_homepage")
            || TextUtils.equals(param.key, "/beatles_homepage_driver")
            || TextUtils.equals(param.key, "/beatles_homepage_passenger")) {
            reloadHome();
        }
    }

    @Subscriber(tag = "logout")
    @Keep
    public void onLogout(EmptyEvent event) {
        // Logging out reloads the home screen for the current role.
        reloadHome();
    }

    /**
     * 清楚IM的红点未读[有变化就清除]
     */
    @Subscriber(tag = "bts_home_driver_clear_red_point")
    @Keep
    public void driverClearRedPoint(String itemId) {
        // Passes the driver role and the item id to the loader so that item's unread state is
        // updated.
        LogUtils2.debug("handleMsgFromIm driverClearRedPoint -->" + itemId);
        if (homePresenter != null) {
            homePresenter.onItemUpdated(ROLE_DRIVER, itemId);
        }
    }


    /**
     * 清楚IM的红点未读[有变化就清除]
     */
    @Subscriber(tag = "bts_home_psg_clear_red_point")
    @Keep
    public void psgClearRedPoint(String itemId) {
        // Same as the driver handler above, but with the passenger role.
        LogUtils2.debug("handleMsgFromIm driverClearRedPoint -->" + itemId);
        if (homePresenter != null) {
            homePresenter.onItemUpdated(ROLE_PASSENGER, itemId);
        }
    }

}
