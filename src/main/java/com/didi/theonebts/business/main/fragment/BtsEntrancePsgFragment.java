/*
 * Runs the passenger side of the home entrance screen. It owns a passenger store, builds a
 * home-page adapter on the recycler view from the store's results, and refreshes data in response
 * to lifecycle changes, role changes and event-bus notifications. Every refresh goes through
 * refreshHomeData. That method either queues the refresh with the refresh controller while the
 * entrance fragment is not resumed, or loads cached and network data, stamping both callbacks with
 * the same time. A configured passenger popup is shown in a role web view; for some popup ids,
 * start and destination query parameters are appended to its URL. initViews registers event-bus
 * and detail-service callbacks, and onDestroy unregisters them.
 */
package com.didi.theonebts.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.h5.BtsRoleWebView;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPsngerRouteListChangeMsg;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys.ErrorCallback;
import com.didi.galrotra.detail.callback.extras.ExtraKeys.ResultCallback;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.BtsMainCallback;
import com.didi.theonebts.business.main.BtsHomeRefreshController;
import com.didi.theonebts.business.main.MainGuideManager;
import com.didi.theonebts.business.main.MainPopupHelper;
import com.didi.theonebts.business.main.home.BtsHomePageAdapter;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsHomePsgData;
import com.didi.theonebts.business.main.model.BtsHomePsgOrderModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleData;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.store.BtsMainFragmentStore;
import com.didi.theonebts.business.main.store.BtsPsgFragmentStore;
import com.didi.theonebts.business.main.ui.holder.BtsHomeBaseHolder;
import com.didi.theonebts.business.main.ui.holder.BtsHomeTopPubHolder;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Receives order results and errors from the detail service and positions corner backgrounds for
 * home holders. The adapter, recyclerView, showing and needRefresh fields are inherited, not
 * declared here.
 */
public class BtsEntrancePsgFragment extends BtsEntranceAbsRoleFragment implements ResultCallback, ErrorCallback, BtsHomeBaseHolder.CornerBackgroundCallback {
    public static final String TAG = BtsEntrancePsgFragment.class.getSimpleName();

    /**
     * Created in onCreate. Most methods guard on it being non-null, so they do nothing until it
     * exists.
     */
    @Nullable
    BtsPsgFragmentStore psgStore;

    /**
     * Popup page URL. It is reset to the bare configured URL each time the web view reports ready,
     * and address parameters may then be appended before the page is shown.
     */
    private String h5Url;
    /**
     * Receives the guessed destination from loadGuessPoi. A result with non-empty guessInfo
     * becomes an Address that goes to the store callback together with the raw model. Any other
     * result, including null, clears the selection by passing two nulls. Errors are ignored, so
     * the previous selection stays.
     */
    private ResponseCallback<BtsHomeGuessPoiModel> guessPoiCallback = new ResponseCallback<BtsHomeGuessPoiModel>() {
        @Override
        public void onSuccess(BtsHomeGuessPoiModel result) {
            // Only results not marked as cached are written back, stamped with the current time,
            // so a cache hit does not renew its own timestamp.
            if (result != null && !result.isCached) {
                BtsMainFragmentStore.GuessPoiCache cache = new BtsMainFragmentStore.GuessPoiCache();
                cache.cityId = LoginFacade.getUid();
                cache.timestamp = System.currentTimeMillis();
                cache.poiModel = result;
                BtsMainFragmentStore.setGuessPoiCache(cache);
            }

            if (result != null && !TextUtils.isEmpty(result.guessInfo)) {
                Address address = new Address();
                address.setCityId(result.toCityId);
                address.setCityName(result.toCityName);
                address.setAddress(result.toAddress);
                address.setName(result.toName);
                address.setLatitude(result.toLat);
                address.setLongitude(result.toLng);

                if (psgStore != null && psgStore.callback != null) {
                    psgStore.callback.onGuessPoiSelected(address, result);
                }
            } else {
                if (psgStore != null && psgStore.callback != null) {
                    psgStore.callback.onGuessPoiSelected(null, null);
                }
            }
        }

        @Override
        public void onError(int errNo, String errDesc) {
        }
    };

    /**
     * Receives data from psgStore.loadCachedData. It shows the network error bar when there is no
     * connection and hides it otherwise, then fills the adapter. onTabSelected does nothing here,
     * unlike in PsgRefreshCallback, where it is the failure path.
     */
    private BtsMainCallback cacheCallback = new BtsMainCallback() {
        long refreshTime;

        @Override
        public void setRefreshTime(long time) {
            this.refreshTime = time;
        }

        @Override
        public long getRefreshTime() {
            return refreshTime;
        }

        @Override
        public void updateEntrances(List<BtsBaseItemModel> items, List<BtsBaseItemModel> newItems) {
            LogUtils2.debug("AsyncCache", "getCachedDataAsync Data Check Cache Psg Get Data -->");
            // Connectivity is checked through the current activity rather than the fragment's own.
            if (!Utils.isNetworkConnected(BtsActivityCallback.getCurrentActivity())) {
                showNetErrorBar();
            } else {
                hideYellowBar();
            }

            // The adapter is created lazily and attached once, by whichever of the cache or
            // network callbacks delivers first.
            if (adapter == null) {
                adapter = new BtsHomePageAdapter(getActivity(), psgStore, BtsEntrancePsgFragment.this);
                recyclerView.setAdapter(adapter);
            }
            if (psgStore != null) {
                psgStore.refreshAdapterData(adapter, items, newItems);
            }
        }

        @Override
        public void onTabSelected(int position, String reason) {
        }
    };

    @Override
    public void onHide() {
        super.onHide();
    }


    /**
     * Handles network results. On success it hides the yellow bar, logs any pending page view,
     * records the resume time, updates red points, fills the adapter and closes the sidebar.
     * onTabSelected acts as the failure path: it shows the error bar and, if no adapter exists
     * yet, builds one from the store's last item list. With autoShow set, MainGuideManager
     * receives the store's auto-show info on success and null on failure.
     */
    private class PsgRefreshCallback implements BtsMainCallback {
        private boolean autoShow = false;
        private long refreshTime = 0;

        private PsgRefreshCallback() {
        }

        private PsgRefreshCallback(boolean autoShow) {
            this.autoShow = autoShow;
        }

        @Override
        public void setRefreshTime(long time) {
            this.refreshTime = time;
        }

        @Override
        public long getRefreshTime() {
            return refreshTime;
        }

        @Override
        public void updateEntrances(List<BtsBaseItemModel> items, List<BtsBaseItemModel> newItems) {
            LogUtils2.info(TAG, "RefreshNetUI fullpassengerhomedata callback -->");
            hideYellowBar();
            tryLogPvAfterNet();
            BtsHomeRefreshController.getInstance().recordResumeTime();
            if (psgStore != null) {
                // Hands the store's network update times, together with the currently stored
                // passenger red-point map, to AppPrefs.
                AppPrefs.getInstance(getActivity()).updateRedPoints(
                        psgStore.getPsgNetUpdateTimes(),
                        AppPrefs.getInstance(getActivity()).getPsgRedPoints(), true);
            }

            if (adapter == null) {
                adapter = new BtsHomePageAdapter(getActivity(), psgStore, BtsEntrancePsgFragment.this);
                recyclerView.setAdapter(adapter);
            }
            if (psgStore != null) {
                psgStore.refreshAdapterData(adapter, items, newItems);
            }

            onSidebarClosed();

            if (autoShow) {
                if (psgStore != null) {
                    MainGuideManager.setFirstAutoShowInfo(psgStore.getAutoShowInfo());
                } else {
                    MainGuideManager.setFirstAutoShowInfo((BtsHomeRoleData.BtsAutoShowInfo) null);
                }
            }
        }

        @Override
        public void onTabSelected(int position, String reason) {
            LogUtils2.info(TAG, "RefreshNetUI onFail -->" + position + ";" + reason);
            tryLogPvAfterNet();
            showNetErrorBar();

            // An existing adapter keeps its current items on failure; only a missing one is
            // created and filled from the store.
            if (adapter == null && psgStore != null) {
                adapter = new BtsHomePageAdapter(getActivity(), psgStore, BtsEntrancePsgFragment.this);
                recyclerView.setAdapter(adapter);
                adapter.setItems(psgStore.getItemList());
                adapter.notifyDataSetChanged();
            }

            if (autoShow) {
                MainGuideManager.setFirstAutoShowInfo((BtsHomeRoleData.BtsAutoShowInfo) null);
            }
        }
    }

    /**
     * netCallback serves normal refreshes. forceNetCallback, which has autoShow set, is used by
     * onReturnToHome and homepage refresh requests through requestPsgHome.
     */
    private BtsMainCallback netCallback = new PsgRefreshCallback();
    private BtsMainCallback forceNetCallback = new PsgRefreshCallback(true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every data load in this fragment goes through this store instance.
        psgStore = new BtsPsgFragmentStore();

        OmegaTracker.forwardEvent("beat_p_x_beatles_sw", null);
    }

    @Override
    void initViews(View view) {
        // Must be balanced by the unregister in onDestroy. The @Subscriber methods below receive
        // events only after this call.
        EventBus.getDefault().register(this);
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            // Registers for order results and errors. If the service is absent, onResult and
            // onError2 are never called from it.
            detailListener.registerErrorCallback((ErrorCallback) this);
            detailListener.registerResultCallback((ResultCallback) this);
        }

        // While the role web view is showing, the parent is asked not to intercept touches, so the
        // gesture reaches the web view. Returning false keeps normal touch handling.
        fullTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isRoleWebViewShowing()) {
                    fullTouchView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // The first load passes refreshCache=true, so it skips the pending queue and loads cache
        // and network immediately, with no refresh set.
        refreshHomeData(null, true);
        tryShowRoleWebView();
    }

    /**
     * Retries the popup after a state reset. tryShowRoleWebView returns early if the same URL was
     * already shown.
     */
    @Override
    public void onStateReset() {
        if (psgStore != null) {
            tryShowRoleWebView();
        }
    }

    /**
     * URL of the last popup shown successfully. onRoleChanged and onRefresh clear it so the popup
     * can be shown again.
     */
    String lastPopupUrl = "";

    /**
     * Shows the configured passenger popup when the store allows it. Type "0" with a non-empty
     * htmlUrl opens the role web view; any other type or an empty URL hides it. Once the web view
     * reports ready, the show count for the popup id is incremented and the URL is remembered. Ids
     * with the prefix 10001000 get address parameters appended. If the web view is not ready, it
     * is hidden.
     */
    private void tryShowRoleWebView() {
        // For example, repeated onStateReset calls with an unchanged configured URL show nothing
        // more after the first success.
        if (!TextUtils.isEmpty(lastPopupUrl)
                && lastPopupUrl.equals(BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.htmlUrl)) {
            return;
        }
        if (psgStore != null && psgStore.shouldShowPopup(getActivity())) {
            final String popupId = BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.id;
            String type = BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.type;

            LogUtils2.info(TAG, "tryShowRoleWebView-->" + type + ";" + BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.htmlUrl);
            if ("0".equals(type) && !TextUtils.isEmpty(BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.htmlUrl)) {
                showRoleWebView(new BtsRoleWebView.ReadyCallback() {
                    @Override
                    public void onReady(boolean success) {
                        if (success) {
                            LogUtils2.info("", "WebView Action Config Update, And Show-->");
                            lastPopupUrl = BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.htmlUrl;

                            // The count is kept per popup id. A stored 2 becomes 3.
                            AppPrefs.getInstance(getActivity()).setPassengerPopupCount(popupId,
                                    AppPrefs.getInstance(getActivity()).getPassengerPopupCount(popupId) + 1);

                            h5Url = BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.htmlUrl;
                            if (!TextUtils.isEmpty(popupId) && popupId.startsWith("10001000")) {
                                if (!isValidAddress(Address.getFromAddress())) {
                                    // The reverse lookup is asynchronous, and the page is shown
                                    // only when it returns. Both outcomes show the page; on
                                    // failure only destination parameters can be appended.
                                    AddressReverser.reverse(getActivity(), "EPFShowRoleWebView", new FetchCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            applyAddress((Address) result);
                                        }

                                        public void applyAddress(Address result) {
                                            h5Url = h5Url + buildH5AddressParams(result);
                                            // Visibility is checked again because the web view may
                                            // have been hidden while the lookup was pending.
                                            if (isRoleWebViewShowing()) {
                                                roleWebView.showAndReport(h5Url, true, BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel);
                                            }
                                        }

                                        @Override
                                        public void onFail(int errorCode) {
                                            h5Url = h5Url + buildH5AddressParams(null);
                                            if (isRoleWebViewShowing()) {
                                                roleWebView.showAndReport(h5Url, true, BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel);
                                            }
                                        }
                                    });
                                } else {
                                    h5Url = h5Url + buildH5AddressParams(Address.getFromAddress());
                                    if (isRoleWebViewShowing()) {
                                        roleWebView.showAndReport(h5Url, true, BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel);
                                    }
                                }
                            } else {
                                if (isRoleWebViewShowing()) {
                                    roleWebView.showAndReport(h5Url, true, BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel);
                                }
                            }
                        } else {
                            hideRoleWebView();
                        }
                    }
                });
            } else {
                hideRoleWebView();
            }
        }
    }

    /**
     * Builds the query string appended to the popup URL from the given start address and the saved
     * destination. Each part is included only if its address passes isValidAddress, with name and
     * address UTF-8 URL-encoded. For example, a valid start in city 1 and no valid destination
     * gives "?from_city_id=1&from_name=..&from_address=..&from_lat=..&from_lng=..". If neither
     * address is valid, the result is an empty string.
     */
    private String buildH5AddressParams(Address result) {
        StringBuilder builder = new StringBuilder("");
        String from = "";
        // An encoding failure leaves that part empty instead of aborting the whole string.
        try {
            if (isValidAddress(result)) {
                from = new StringBuilder("from_city_id=").append(result.getCityId()).append("&from_name=").append(URLEncoder.encode(result.getName(), "UTF-8"))
                        .append("&from_address=").append(URLEncoder.encode(result.getAddress(), "UTF-8")).append("&from_lat=").append(result.getLatitude())
                        .append("&from_lng=").append(result.getLongitude()).toString();
            }
        } catch (Exception e) {
        }

        String to = "";
        Address addr = Address.getToAddress();
        // Handled the same way as the start part: a failure leaves the destination part empty.
        try {
            if (isValidAddress(addr)) {
                to = new StringBuilder("to_city_id=").append(addr.getCityId()).append("&to_name=").append(URLEncoder.encode(addr.getName(), "UTF-8"))
                        .append("&to_address=").append(URLEncoder.encode(addr.getAddress(), "UTF-8")).append("&to_lat=").append(addr.getLatitude())
                        .append("&to_lng=").append(addr.getLongitude()).toString();
            }
        } catch (Exception e) {
        }

        // The start part comes first. When it is missing, the destination part opens the query
        // with "?" instead of following "&".
        if (!TextUtils.isEmpty(from)) {
            builder.append("?").append(from);
            if (!TextUtils.isEmpty(to)) {
                builder.append("&").append(to);
            }
        } else if (!TextUtils.isEmpty(to)) {
            builder.append("?").append(to);
        }

        LogUtils2.info("", "appendH5AddressString -->" + builder.toString());

        return builder.toString();
    }

    /**
     * Zero latitude or longitude is treated as an unset position, as is a null address or an empty
     * name.
     */
    public boolean isValidAddress(Address addr) {
        return (null != addr && !TextUtils.isEmpty(addr.getName()) && addr.getLatitude() != 0 && addr.getLongitude() != 0);
    }

    @Override
    public void onLocationChanged(DIDILocation location) {
    }

    /**
     * Forwards address updates to the store callback. Without a store callback, the update is
     * dropped.
     */
    @Override
    public void onAddressChanged(Address result) {
        if (psgStore != null && psgStore.callback != null) {
            psgStore.callback.onAddressSelected(result);
        }
    }

    /**
     * True only while a store callback exists and its location is not ready. False without a store
     * or a callback.
     */
    @Override
    public boolean isChildActive() {
        return psgStore != null && psgStore.callback != null && !psgStore.callback.isLocationReady();
    }

    /**
     * Acts only when the callback has no location yet and a location is given. It shows a loading
     * message and reverse geocodes the location. A valid result is set with mode 1 and type 1;
     * otherwise the start-address hint text is shown.
     */
    public void startLoadAddress(DIDILocation location) {
        if (psgStore != null && psgStore.callback != null &&
                !psgStore.callback.hasLocation() && location != null) {
            psgStore.callback.onStateChanged(R.string.bts_passenger_start_address_loading);
            LocationHelper.reverseGeocode(getContext(), location, "PsgFragment2",
                    new AddressReverser.Callback() {
                        @Override
                        public void onResult(@Nullable Address address) {
                            if (isValidAddress(address)) {
                                psgStore.callback.onAddressChanged(address, 1, 1);
                            } else {
                                psgStore.callback.onStateChanged(R.string.bts_home_start_address_hint_text);
                            }
                        }
                    });
        }
    }

    /**
     * Retry from the error bar: a full cache and network refresh plus a fresh guessed-destination
     * load.
     */
    @Override
    public void onYellowBarClick() {
        if (psgStore != null) {
            refreshHomeData(null, true);
            psgStore.loadGuessPoi(guessPoiCallback, false, true);
        }
    }

    @Override
    public void onSidebarOpened() {
    }

    @Subscriber(tag = "bts_home_op_dismiss")
    @Keep
    public void onOPDismiss(String msg) {
    }

    /**
     * Requests a partial refresh limited to the "suspense_list" key with refreshCache=false. While
     * the entrance fragment exists but is not resumed, this only queues the key. Most order events
     * below end here.
     */
    private void refreshSuspenseList() {
        Set<String> set = new HashSet<>();
        set.add("suspense_list");
        refreshHomeData(set, false);
    }

    /**
     * Defers or runs a refresh. With refreshCache false and an entrance fragment that exists but
     * is not resumed, the keys are queued with the refresh controller. Otherwise cached and
     * network data are both requested, each callback stamped with the same current time. Without a
     * store nothing happens.
     */
    public void refreshHomeData(Set<String> refreshSet, boolean refreshCache) {
        if (psgStore != null) {
            // until the entrance fragment has resumed, only queue the refresh
            if (BtsEntranceFragment.sInstance != null &&
                    !BtsEntranceFragment.sInstance.mResumed && !refreshCache) {

                // A null or empty set is queued as the single key "all".
                if (CollectionUtil.isEmpty(refreshSet)) {
                    refreshSet = new HashSet<>();
                    refreshSet.add("all");
                }
                // Queued keys are only recorded here; nothing is loaded by this call.
                BtsHomeRefreshController.getInstance().addPsgPending(refreshSet);
            } else {
                long currentTime = System.currentTimeMillis();
                cacheCallback.setRefreshTime(currentTime);
                // Cache and network loads are both started, and each result refreshes the adapter
                // when it arrives.
                psgStore.loadCachedData(cacheCallback);

                netCallback.setRefreshTime(currentTime);
                psgStore.loadData(netCallback, refreshSet);
            }
        }
    }

    private void logStatus3(String status) {
        LogUtils2.debug("BtsEntrancePsgFragment status -->" + status);
    }

    /**
     * Does nothing while needRefresh is already true; the first call sets it. The guessed
     * destination is loaded only in the passenger role and only when the argument is false. The
     * main popup is shown only when its configured role is 1. The parent onShow runs last.
     */
    @Override
    public void onShow(boolean refreshCache) {
        if (!needRefresh) {
            needRefresh = true;
            logStatus3("onShow --> isInit = " + refreshCache);
            if (psgStore != null && BtsEntranceFragment.isPassengerRole() && !refreshCache) {
                psgStore.loadGuessPoi(guessPoiCallback, false, true);
            }

            // Both configuration levels are null-checked before the popup role is read.
            if (BtsConfiguration.getInstance().mainOperationInfo != null && BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel != null) {
                if (BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.role == 1) {
                    MainPopupHelper.showMainPopup(getActivity());
                }
            }

            super.onShow(refreshCache);
        }
    }

    public void setAddress(Address address, int mode, int type) {
        if (psgStore != null && psgStore.callback != null) {
            psgStore.callback.onAddressChanged(address, mode, type);
        }
    }

    /**
     * Operation data is refreshed on resume only while the passenger role is active.
     */
    @Override
    public void onResume() {
        super.onResume();
        logStatus3("onResume");
        if (BtsEntranceFragment.isPassengerRole()) {
            refreshOperation();
        }
    }

    /**
     * Reloads the guessed destination. A passenger page view is logged here only when showing is
     * false; while showing is true, logging is left to tryLogPvAfterNet.
     */
    @Override
    public void refreshOperation() {
        super.refreshOperation();
        if (psgStore != null) {
            psgStore.loadGuessPoi(guessPoiCallback, false, true);
        }

        if (psgStore != null && !showing) {
            psgStore.logPsgPv(psgStore.homePsgData);

        }
    }

    /**
     * Clears lastPopupUrl so the popup can show again, does a full refresh and reloads the guessed
     * destination with the first flag true. Operation data is synced only after an automatic
     * switch while the passenger role is active.
     */
    @Override
    public void onRoleChanged(boolean autoSwitch) {
        lastPopupUrl = "";

        refreshHomeData(null, true);
        if (psgStore != null) {
            psgStore.loadGuessPoi(guessPoiCallback, true, true);
        }
        if (BtsEntranceFragment.isPassengerRole() && autoSwitch) {
            syncOperation();
        }
    }

    /**
     * Full reset: clears the remembered popup URL, calls dismissOnLogout, hides the floating
     * container, asks the store callback to refresh location, then reloads all data.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        lastPopupUrl = "";
        dismissOnLogout();

        if (floatContainer != null) {
            floatContainer.setVisibility(View.GONE);
        }
        if (psgStore != null && psgStore.callback != null) {
            psgStore.callback.refreshLocation();
        }

        refreshHomeData(null, true);
        if (BtsEntranceFragment.isPassengerRole()) {
            syncOperation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Mirrors initViews by unregistering the event-bus and detail callbacks, then releases the
     * adapter's H5 holders if an adapter exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.unregisterErrorCallback((ErrorCallback) this);
            detailListener.unregisterResultCallback((ResultCallback) this);
        }
        if (null != adapter) {
            adapter.releaseH5Holders();
        }
    }

    /**
     * Forwards the page index to the web view only while it is showing.
     */
    @Override
    public void onPageChanged(int page) {
        if (isRoleWebViewShowing()) {
            roleWebView.sendWebEvent(page);
        }
    }

    /**
     * Does nothing before the adapter exists.
     */
    public void clearAdapterState() {
        if (adapter != null) {
            adapter.refreshPsgTrip();
        }
    }

    /**
     * Returns null until the first data delivery has created the adapter.
     */
    public BtsHomeTopPubHolder getHolder() {
        if (adapter != null) {
            return adapter.psgTripHolder;
        }
        return null;
    }

    /**
     * The event string is not used; only the guessed destination is reloaded, with the first flag
     * true.
     */
    @Subscriber(tag = "bts_home_psg_update_address")
    @Keep
    public void fillStartAddress(String event) {
        if (psgStore != null) {
            psgStore.loadGuessPoi(guessPoiCallback, true, true);
        }
    }

    /**
     * Handles only events with modeS2S 2, an order id accepted by the current home data, and a
     * positive update time. It finds the first matching order row in the adapter and sets its
     * updateTime. It sets the same time on matching entries in the store's home data, caches that
     * data under the user id (empty when missing), and redraws only that row.
     */
    @Subscriber(tag = "event_psnger_route_list_change")
    @Keep
    public void onPassengerRouteChanged(BtsPsngerRouteListChangeMsg event) {
        boolean isCacheUpdate = false;
        if (event != null && event.modeS2S == 2 && psgStore != null) {
            if (psgStore.homePsgData != null && psgStore.homePsgData.isValidOrderId(event.orderId)
                    && event.updateTime > 0) {
                int position = 0;
                for (BtsBaseItemModel items : adapter.getItems()) {
                    if (items instanceof BtsHomePsgOrderModel) {
                        BtsHomePsgOrderModel itemModel = (BtsHomePsgOrderModel) items;
                        if (TextUtils.equals(itemModel.orderInfo.orderId, event.orderId)) {
                            itemModel.updateTime = "" + event.updateTime;

                            BtsHomePsgData data = psgStore.homePsgData;
                            if (data.btsHomePsgOrderModels != null) {
                                for (BtsHomePsgOrderModel orderModel : data.btsHomePsgOrderModels) {
                                    if (TextUtils.equals(orderModel.orderInfo.orderId, event.orderId)) {
                                        orderModel.updateTime = "" + event.updateTime;
                                        isCacheUpdate = true;
                                    }
                                }
                            }

                            // The cache is rewritten only if the store's own models contained the
                            // order. A row that matches only in the adapter is still redrawn but
                            // leaves the cache unchanged.
                            if (isCacheUpdate) {
                                String cityId = TextUtils.isEmpty(LoginFacade.getUid()) ? "" : LoginFacade.getUid();
                                BtsHomePsgData.updateCachedData(cityId, data);
                            }
                            adapter.notifyItemChanged(position);
                            break;
                        }
                    }
                    // Incremented for every item, not only order items, so it always equals the
                    // current adapter index.
                    ++position;
                }
            }
        }
    }

    /**
     * msg is an order id. The stored red-point time is advanced to the item's updateTime only when
     * that time is non-empty, not "0", and parses larger than the stored value. For example, item
     * 200 against stored 150 is persisted; 200 against 200 is not. Missing or unparsable values
     * count as 0. Only the first matching item is handled.
     */
    @Subscriber(tag = "bts_home_psg_clear_red_point")
    @Keep
    public void psgClearRedPoint(String msg) {
        if (psgStore != null) {
            int position = 0;
            for (BtsBaseItemModel items : psgStore.getItemList()) {
                if (items instanceof BtsHomePsgOrderModel) {
                    BtsHomePsgOrderModel itemModel = (BtsHomePsgOrderModel) items;
                    if (TextUtils.equals(itemModel.orderInfo.orderId, msg)) {
                        Map<String, String> timeMap = AppPrefs.getInstance(BtsActivityCallback
                                .getCurrentActivity()).getPsgRedPoints();
                        String localUpdateTime = timeMap.get(msg);
                        if (!TextUtils.isEmpty(itemModel.updateTime) && !"0".equals(itemModel.updateTime)
                                && ParseUtils.parseLongOrDefault(itemModel.updateTime, 0L)
                                > ParseUtils.parseLongOrDefault(localUpdateTime, 0L)) {
                            timeMap.put(itemModel.orderInfo.orderId, String.valueOf(itemModel.updateTime));
                            AppPrefs.getInstance(BtsActivityCallback
                                    .getCurrentActivity()).persistRedPoints(timeMap, true);
                            // position indexes the store's item list, so it is bounds-checked
                            // against the adapter before that row is redrawn.
                            if (adapter != null && adapter.getItems().size() > position) {
                                adapter.notifyItemChanged(position);
                            }
                            break;
                        }
                    }
                }
                ++position;
            }
        }
    }

    /**
     * This and the following order events ignore their payloads and trigger only a suspense-list
     * refresh.
     */
    @Subscriber(tag = "bts_home_create_passenger_order")
    @Keep
    public void onCreateOrder(String msg) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_passenger_cancel_order")
    @Keep
    public void onPassengerCancleOrder(String msg) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_passenger_check_timeout")
    @Keep
    public void onPassengerCheckTimeOut(String orderId) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR")
    @Keep
    public void onPassengerAutoTripError(String orderId) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "bts_home_psg_order_list_changed")
    @Keep
    public void onPsgOrderListChanged(String msg) {
        refreshSuspenseList();
    }

    /**
     * Errors reported by the detail service also refresh the suspense list.
     */
    @Override
    public void onError2(int code, @Nullable String reason) {
        refreshSuspenseList();
    }

    @Subscriber(tag = "order_status_changed")
    @Keep
    public void onOrderStatusChanged(BtsOrderStatusChangedMsg event) {
        refreshSuspenseList();
    }

    /**
     * Refreshes only for orders the current home data recognises.
     */
    @Override
    public void onResult(String orderId, int orderStatus, @Nullable Bundle data) {
        if (psgStore != null && psgStore.homePsgData != null && psgStore.homePsgData.isValidOrderId(orderId)) {
            refreshSuspenseList();
        }
    }

    /**
     * Uses the autoShow callback, so a successful response hands the store's auto-show info to
     * MainGuideManager.
     */
    @Override
    public void onReturnToHome() {
        logStatus3("onBackToFront");
        if (psgStore != null) {
            psgStore.requestPsgHome(true, forceNetCallback, null);
        }
    }

    /**
     * Reacts only to the two homepage keys and ignores refresh requests for other pages. param is
     * read directly, so it must be non-null.
     */
    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    @Keep
    public void onPageRefreshRequest(H5Param param) {
        LogUtils2.debug("onPageRefreshRequest");
        if (TextUtils.equals(param.key, "/beatles_homepage")
                || TextUtils.equals(param.key, "/beatles_homepage_passenger")) {
            if (psgStore != null) {
                psgStore.requestPsgHome(true, forceNetCallback, null);
            }
        }
    }

    /**
     * Maps the tab to a gravity value: 1 gives 17, 2 gives 82 and anything else 16. If the price
     * view service is available, it first receives the saved start and destination addresses.
     * Without an entrance fragment instance nothing happens.
     */
    public void showGuideAt(int tab) {
        int modeGravity = 16;
        if (tab == 1) {
            modeGravity = 17;
        } else if (tab == 2) {
            modeGravity = 82;
        }

        if (BtsEntranceFragment.sInstance != null) {
            PublishPriceView priceView = BtsServiceProvider.getService(PublishPriceView.class);
            if (priceView != null) {
                priceView.setAddress(getContext(), Address.getFromAddress(), true, true);
                priceView.setAddress(getContext(), Address.getToAddress(), true, false);
            }
            BtsEntranceFragment.sInstance.showPublishFragment(tab, true, 21, modeGravity, true);
        }
    }

    /**
     * Logs at most one passenger page view per showing: only when showing is true and the
     * passenger role is active. showing is cleared in every case, so a second call logs nothing
     * until it is set again.
     */
    public void tryLogPvAfterNet() {
        LogUtils2.info("", "home pv tryLogPsgPvAfterNet");
        if (psgStore != null && showing && BtsEntranceFragment.isPassengerRole()) {
            psgStore.logPsgPv(psgStore.homePsgData);
        }
        showing = false;
    }

    /**
     * Measures the view with unspecified specs to get its natural size. It then converts anchor in
     * place from window coordinates to coordinates relative to recyclerView, mutating the caller's
     * array. For example, anchor (300, 900) with the list at (0, 200) becomes (300, 700). The view
     * is then added to scrollParent with its measured size at that anchor.
     */
    @Override
    public void applyCornerBackground(View view, int[] anchor) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int[] pos = new int[2];
        recyclerView.getLocationInWindow(pos);

        anchor[0] = anchor[0] - pos[0];
        anchor[1] = anchor[1] - pos[1];

        scrollParent.addChildWithSize(view, view.getMeasuredWidth(), view.getMeasuredHeight(), anchor);
    }

    /**
     * Removes scrollParent's added child through removeChild.
     */
    public void dismissGuide() {
        scrollParent.removeChild();
    }
}
