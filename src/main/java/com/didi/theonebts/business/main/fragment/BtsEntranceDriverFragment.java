/*
 * Drives the driver tab of the home screen: a BtsDriverFragmentStore loads the home data, and the
 * results land in a BtsHomePageAdapter on the shared recyclerView. Each load first fills the list
 * from cache through cacheCallback, then from the network through netCallback or refreshCallback,
 * and all three share the same adapter, which is created lazily. Push events, detail
 * confirm/result callbacks, route listeners and the publish refresh listener all funnel into
 * loadHomeData with a set of section keys such as "suspense_driver_list" and "route_list". When
 * the host fragment is not resumed, those keys are queued in BtsHomeRefreshController rather than
 * loaded. Listeners registered in onCreate and initViews are removed in onDestroy, and two web
 * views (registration page and role popup) are layered over the list.
 */
package com.didi.theonebts.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.BtsRoleWebView;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsCarpoolOrderMsg;
import com.didi.galrotra.common.push.model.BtsDriverRouteListChangeMsg;
import com.didi.galrotra.common.push.model.BtsDriverS2SListStatusChangeEventMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPsgInviteEventMsg;
import com.didi.carmate.common.push.model.BtsTempRouteTimeoutMsg;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.common.widget.BtsDriverRegisterView;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.activity.ActivityHook;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.carmate.home.R;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.BtsHomeRefreshController;
import com.didi.theonebts.business.main.BtsMainCallback;
import com.didi.theonebts.business.main.MainGuideManager;
import com.didi.theonebts.business.main.MainPopupHelper;
import com.didi.theonebts.business.main.home.BtsHomePageAdapter;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleData;
import com.didi.theonebts.business.main.store.BtsDriverFragmentStore;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.profile.api.RouteChangeListener;
import com.didi.theonebts.business.profile.api.RouteStateListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the detail confirm/result and route state/change interfaces, so those callbacks
 * arrive here and are each turned into a targeted reload or a page redirect.
 */
public class BtsEntranceDriverFragment extends BtsEntranceAbsRoleFragment implements ExtraKeys.ConfirmCallback, ExtraKeys.ResultCallback, RouteChangeListener, RouteStateListener {
    public static final String TAG = BtsEntranceDriverFragment.class.getSimpleName();
    /**
     * Created in onCreate; every method that touches it checks it for null first.
     */
    @Nullable
    BtsDriverFragmentStore store;
    private BtsWebView webView;
    /**
     * Receives the cached copy of the home data. Unlike the network callbacks, it picks the yellow
     * bar from current connectivity: it hides the bar when the network is connected and shows the
     * net error bar otherwise. Its timestamp is set just before each loadCachedData call.
     */
    public BtsMainCallback cacheCallback = new BtsMainCallback() {
        long timestamp = 0;

        @Override
        public void setRefreshTime(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public long getRefreshTime() {
            return this.timestamp;
        }

        @Override
        public void onTabSelected(int tab, String cityId) {
        }

        @Override
        public void updateEntrances(List<BtsBaseItemModel> data, List<BtsBaseItemModel> shareData) {
            if (Utils.isNetworkConnected(BtsActivityCallback.getCurrentActivity())) {
                BtsEntranceDriverFragment.this.hideYellowBar();
            } else {
                BtsEntranceDriverFragment.this.showNetErrorBar();
            }
            LogUtils2.info(BtsEntranceDriverFragment.TAG, "UiCacheCallback driverhomedata load finish-->");
            // Whichever callback delivers data first installs the adapter on recyclerView; later
            // deliveries only push new data into the same adapter.
            if (BtsEntranceDriverFragment.this.roleHelper == null) {
                BtsEntranceDriverFragment.this.roleHelper = new BtsHomePageAdapter(BtsEntranceDriverFragment.this.getActivity(), BtsEntranceDriverFragment.this.store, BtsEntranceDriverFragment.this);
                BtsEntranceDriverFragment.this.recyclerView.setAdapter(BtsEntranceDriverFragment.this.roleHelper);
            }
            LogUtils2.debug("", "adapterNotifyData cacheNotify -->:");
            if (BtsEntranceDriverFragment.this.store != null) {
                BtsEntranceDriverFragment.this.store.refreshAdapterData(BtsEntranceDriverFragment.this.roleHelper, data, shareData);
            }
        }
    };
    /**
     * Registered with PublishPriceView in onCreate and removed in onDestroy; each refresh reloads
     * only the pending-trip section, without forcing a load while the host is paused.
     */
    private PublishPickerCallbacks.RefreshListener orderStateListener = new PublishPickerCallbacks.RefreshListener() {
        @Override
        public void onRefresh() {
            Set<String> tabs = new HashSet<>();
            tabs.add("suspense_driver_list");
            BtsEntranceDriverFragment.this.loadHomeData(tabs, false);
        }
    };
    /**
     * Used for default and filtered loads; isInitialLoad is false, so it never touches
     * MainGuideManager.
     */
    private BtsMainCallback netCallback = new DriverRefreshCallback();
    /**
     * Used for full reloads through loadNetData; isInitialLoad is true, so it also passes the
     * guide auto-show info on to MainGuideManager.
     */
    private BtsMainCallback refreshCallback = new DriverRefreshCallback(true);
    /**
     * URL of the driver popup that was last shown successfully. An empty value means none was
     * shown; onRefresh and onRoleChanged clear it so the popup can appear again.
     */
    String popupHtmlUrl = "";

    /**
     * Network-result callback shared by the default, filtered and full loads. isInitialLoad
     * decides whether results also update the second auto-show info of MainGuideManager.
     */
    private class DriverRefreshCallback implements BtsMainCallback {
        private boolean isInitialLoad;
        long timestamp;

        private DriverRefreshCallback() {
            this.timestamp = 0;
            this.isInitialLoad = false;
        }

        private DriverRefreshCallback(boolean isInitialLoad) {
            this.timestamp = 0;
            this.isInitialLoad = isInitialLoad;
        }

        @Override
        public void setRefreshTime(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public long getRefreshTime() {
            return this.timestamp;
        }

        /**
         * Order matters: hide the bar and record the resume time, update red points, log the page
         * view while showing is still set, refresh both registration views, ensure the adapter
         * exists, push data, then relayout.
         */
        @Override
        public void updateEntrances(List<BtsBaseItemModel> data, List<BtsBaseItemModel> shareData) {
            LogUtils2.info(BtsEntranceDriverFragment.TAG, "RefreshNetUI fulldriverhomedata callback -->");
            BtsEntranceDriverFragment.this.hideYellowBar();
            BtsHomeRefreshController.getInstance().recordResumeTime();
            if (BtsEntranceDriverFragment.this.store != null) {
                // Merges the store's network update times into the stored route red points, so
                // items updated since they were last read can be marked.
                AppPrefs.getInstance(BtsEntranceDriverFragment.this.getActivity()).updateRedPoints(BtsEntranceDriverFragment.this.store.getNetUpdateTimes(), AppPrefs.getInstance(BtsEntranceDriverFragment.this.getActivity()).getRouteRedPoints(), false);
            }
            BtsEntranceDriverFragment.this.tryLogDrvPv();
            BtsEntranceDriverFragment.this.updateDriverRegisterView();
            BtsEntranceDriverFragment.this.updateRegisterView();
            if (BtsEntranceDriverFragment.this.roleHelper == null) {
                BtsEntranceDriverFragment.this.roleHelper = new BtsHomePageAdapter(BtsEntranceDriverFragment.this.getActivity(), BtsEntranceDriverFragment.this.store, BtsEntranceDriverFragment.this);
                BtsEntranceDriverFragment.this.recyclerView.setAdapter(BtsEntranceDriverFragment.this.roleHelper);
            }
            LogUtils2.debug("", "adapterNotifyData netNotify -->:");
            if (BtsEntranceDriverFragment.this.store != null) {
                BtsEntranceDriverFragment.this.store.refreshAdapterData(BtsEntranceDriverFragment.this.roleHelper, data, shareData);
            }
            BtsEntranceDriverFragment.this.refreshLayout();
            // Only the refreshCallback instance continues past here; netCallback stops after the
            // list update.
            if (!this.isInitialLoad) {
                return;
            }
            if (BtsEntranceDriverFragment.this.store != null) {
                // A null store passes null, so no stale auto-show info survives a load that has no
                // store.
                MainGuideManager.setSecondAutoShowInfo(BtsEntranceDriverFragment.this.store.getAutoShowInfo());
            } else {
                MainGuideManager.setSecondAutoShowInfo((BtsHomeRoleData.BtsAutoShowInfo) null);
            }
        }

        /**
         * Shows the net error bar and still logs the page view. If the store exists but no adapter
         * has been set yet, it builds one from the store's current driver items so the list can
         * render what is already held.
         */
        @Override
        public void onTabSelected(int tab, String cityId) {
            BtsEntranceDriverFragment.this.showNetErrorBar();
            BtsEntranceDriverFragment.this.tryLogDrvPv();
            if (BtsEntranceDriverFragment.this.store != null && BtsEntranceDriverFragment.this.roleHelper == null) {
                BtsEntranceDriverFragment.this.roleHelper = new BtsHomePageAdapter(BtsEntranceDriverFragment.this.getActivity(), BtsEntranceDriverFragment.this.store, BtsEntranceDriverFragment.this);
                BtsEntranceDriverFragment.this.recyclerView.setAdapter(BtsEntranceDriverFragment.this.roleHelper);
                BtsEntranceDriverFragment.this.roleHelper.setItems(BtsEntranceDriverFragment.this.store.getDriverItems());
                BtsEntranceDriverFragment.this.roleHelper.notifyDataSetChanged();
            }
            BtsEntranceDriverFragment.this.refreshLayout();
            if (!this.isInitialLoad) {
                return;
            }
            // For the initial-load instance the guide auto-show info is cleared, since no fresh
            // data arrived.
            MainGuideManager.setSecondAutoShowInfo((BtsHomeRoleData.BtsAutoShowInfo) null);
        }
    }

    /**
     * Logs a driver page view only when the store exists, showing is set and the current role is
     * driver. showing is cleared either way, so each time showing is set at most one view is
     * logged here.
     */
    public void tryLogDrvPv() {
        LogUtils2.info("", "home pv tryLogDrvPvAfterNet");
        if (this.store != null && this.showing && BtsEntranceFragment.isDriverRole()) {
            String[] params = createRoleParams();
            this.store.logDriverPv(this.store.driverData, -1, params);
        }
        this.showing = false;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * The store is built before any listener is registered, so listener callbacks find it in
     * place; each registration here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.store = new BtsDriverFragmentStore();
        PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishPriceView != null) {
            publishPriceView.addRefreshListener(this.orderStateListener);
        }
        RouteApiService apiService = BtsServiceProvider.getService(RouteApiService.class);
        if (apiService != null) {
            apiService.addRouteStateListener(this);
            apiService.addRouteListener(this);
        }
    }

    @Override
    void initViews(View v) {
        EventBus.getDefault().register(this);
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.registerConfirmCallback(this);
            detailListener.registerResultCallback(this);
        }
        this.fullTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While either web view is visible, the parent is asked not to intercept, so
                // scrolling gestures reach the web content. Returning false lets the touch go on
                // to normal handling.
                if (BtsEntranceDriverFragment.this.isWebViewVisible() || BtsEntranceDriverFragment.this.isRoleWebViewShowing()) {
                    BtsEntranceDriverFragment.this.fullTouchView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Reuses the yellow-bar retry path as the initial load: cached data first, then the
        // default network load.
        onYellowBarClick();
        showDriverPopup();
    }

    /**
     * Re-checks the popup only once the store exists, since showDriverPopup needs the store to
     * decide.
     */
    @Override
    public void onStateReset() {
        if (this.store != null) {
            showDriverPopup();
        }
    }

    /**
     * Acts only when the configured popup URL differs from popupHtmlUrl (or none was shown), the
     * store exists and the store allows showing. Type "0" with a non-empty URL opens the role web
     * view; any other case hides it. Example: with config URL A and popupHtmlUrl "", the check
     * passes; once ready, popupHtmlUrl becomes A, so later calls skip until it is cleared.
     */
    private void showDriverPopup() {
        if ((TextUtils.isEmpty(this.popupHtmlUrl) || !this.popupHtmlUrl.equals(BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.htmlUrl)) && this.store != null && this.store.shouldShowDriverPopup(getActivity())) {
            String type = BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.type;
            String id = BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.id;
            // Any type other than "0", or an empty URL, hides the role web view instead of showing
            // one.
            if (!"0".equals(type) || TextUtils.isEmpty(BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.htmlUrl)) {
                hideRoleWebView();
            } else {
                LogUtils2.info(TAG, "showRoleWebView driver-->" + BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.htmlUrl);
                showRoleWebView(new BtsRoleWebView.ReadyCallback() {
                    @Override
                    public void onReady(boolean readyto) {
                        // popupHtmlUrl is recorded only when the web view is ready and still
                        // showing, so a failed or abandoned load leaves it empty and a later call
                        // tries again.
                        if (readyto && BtsEntranceDriverFragment.this.isRoleWebViewShowing()) {
                            BtsEntranceDriverFragment.this.popupHtmlUrl = BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.htmlUrl;
                            BtsEntranceDriverFragment.this.roleWebView.showAndReport(BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel.htmlUrl, false, BtsConfiguration.getInstance().roleOperationInfo.driverPopupModel);
                        }
                    }
                });
            }
            // The display count for this popup id goes up whenever the outer check passes,
            // including the branch that only hides the web view.
            AppPrefs.getInstance(getActivity()).setDriverPopupCount(id, AppPrefs.getInstance(getActivity()).getDriverPopupCount(id) + 1);
        }
    }

    /**
     * Resumes the registration web view if one exists. The operation refresh runs only in the
     * driver role, so the passenger side does not log driver page views.
     */
    @Override
    public void onResume() {
        super.onResume();
        logStatus2("onResume");
        if (this.webView != null) {
            this.webView.onResume();
        }
        if (BtsEntranceFragment.isDriverRole()) {
            refreshOperation();
        }
    }

    /**
     * Logs the driver page view here only when showing is not set, using two empty params. When
     * showing is set, tryLogDrvPv logs the view after network data arrives.
     */
    @Override
    public void refreshOperation() {
        super.refreshOperation();
        if (this.store != null && !this.showing) {
            this.store.logDriverPv(this.store.driverData, -1, new String[2]);
        }
    }

    private void logStatus2(String status) {
        LogUtils2.debug("BtsEntranceDriverFragment status -->" + status);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    /**
     * Runs only while needRefresh is false and sets it at once, so repeated onShow calls do
     * nothing until needRefresh is cleared again. The main popup opens only when its configured
     * role is 2.
     */
    @Override
    public void onShow(boolean ifInit) {
        if (!this.needRefresh) {
            this.needRefresh = true;
            logStatus2("onShow --> isInit = " + ifInit);
            if (!(BtsConfiguration.getInstance().mainOperationInfo == null || BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel == null || BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.role != 2)) {
                MainPopupHelper.showMainPopup(getActivity());
            }
            // These run after needRefresh is set, because updateRegisterView returns early while
            // it is false.
            updateDriverRegisterView();
            updateRegisterView();
            refreshLayout();
            super.onShow(ifInit);
        }
    }

    /**
     * Returns a two-element array whose entries are both null.
     */
    public String[] createRoleParams() {
        return new String[2];
    }

    /**
     * Hides the registration page first so it is not left over the reloaded list, then runs a full
     * network load through refreshCallback.
     */
    public void refreshData() {
        hideRegisterView();
        if (this.store != null) {
            this.store.loadNetData(true, this.refreshCallback, null);
        }
    }

    /**
     * Sends event -1 to the page before hiding it; an already hidden or missing web view is left
     * alone.
     */
    private void hideRegisterView() {
        if (isWebViewVisible()) {
            this.webView.dispatchEvent(-1, null);
            ViewUtils2.hide(this.webView);
        }
    }

    /**
     * Does nothing until onShow has set needRefresh. An empty register URL from the store hides
     * the registration page; any other URL loads it through showWebView.
     */
    public void updateRegisterView() {
        if (this.needRefresh && this.store != null) {
            String registerUrl = this.store.getRegisterUrl();
            if (TextUtils.isEmpty(registerUrl)) {
                LogUtils2.info(TAG, "hideRegisterView -->");
                hideRegisterView();
                return;
            }
            LogUtils2.info(TAG, "showRegisterView -->" + registerUrl);
            showWebView(registerUrl);
        }
    }

    /**
     * The floating register view and topLine are shown one at a time: a register model shows the
     * float container with its data and hides topLine, and no model reverses that. Nothing changes
     * when floatContainer or store is null.
     */
    private void updateDriverRegisterView() {
        if (this.floatContainer != null && this.store != null) {
            BtsDriverRegisterModel registerModel = this.store.getRegisterModel();
            if (registerModel != null) {
                ViewUtils2.hide(this.topLine);
                ViewUtils2.show(this.floatContainer);
                BtsDriverRegisterView view = (BtsDriverRegisterView) this.floatContainer.findViewById(R.id.bts_driver_register_view);
                view.setData(registerModel);
                ViewUtils2.show(view);
                return;
            }
            ViewUtils2.show(this.topLine);
            ViewUtils2.hide(this.floatContainer);
        }
    }

    /**
     * Skipped when the activity is gone or finishing. After ActivityHook verifies, success creates
     * the web view once (or re-shows the existing one), hides it on any special event, then calls
     * onCreate before loadUrlAt. Failure drops the reference and reports a WebviewExceptionEvent.
     */
    private void showWebView(final String url) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            FrameworkServiceCache.loadImpl(ActivityHook.class).verify(getActivity(), new ActivityHook.VerifyCallback() {
                @Override
                public void onResult(boolean succ) {
                    if (BtsEntranceDriverFragment.this.getActivity() != null) {
                        if (succ) {
                            if (BtsEntranceDriverFragment.this.webView == null) {
                                BtsEntranceDriverFragment.this.webView = new BtsWebView(BtsEntranceDriverFragment.this.getActivity());
                                // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the
                                // page covers the whole root view.
                                BtsEntranceDriverFragment.this.rootView.addView(BtsEntranceDriverFragment.this.webView, new ViewGroup.LayoutParams(-1, -1));
                            } else {
                                ViewUtils2.show(BtsEntranceDriverFragment.this.webView);
                            }
                            BtsEntranceDriverFragment.this.webView.setSpecialCallback(new WebSpecialCallback() {
                                @Override
                                public void onSpecialEvent(BridgeWebView view, int progress, boolean isBack) {
                                    ViewUtils2.hide(BtsEntranceDriverFragment.this.webView);
                                }
                            });
                            BtsEntranceDriverFragment.this.webView.onCreate();
                            BtsEntranceDriverFragment.this.webView.loadUrlAt(url, 1);
                            return;
                        }
                        // With the reference null, isWebViewVisible returns false and lifecycle
                        // forwarding in onResume, onPause and onDestroy skips this view.
                        BtsEntranceDriverFragment.this.webView = null;
                        OmegaTracker.createEventBuilder("WebviewExceptionEvent").report();
                    }
                }
            });
        }
    }

    /**
     * Counts as visible only when the view exists and is VISIBLE; INVISIBLE and GONE both count as
     * hidden.
     */
    private boolean isWebViewVisible() {
        return this.webView != null && this.webView.getVisibility() == View.VISIBLE;
    }

    /**
     * Both callbacks get the same timestamp, so the cached and network results of one request
     * share a refresh time. The cached load is started before the default network load.
     */
    @Override
    public void onYellowBarClick() {
        if (this.store != null) {
            long now = System.currentTimeMillis();
            this.cacheCallback.setRefreshTime(now);
            this.store.loadCachedData(this.cacheCallback);
            this.netCallback.setRefreshTime(now);
            this.store.loadDefaultData(this.netCallback);
        }
    }

    /**
     * Needs both the host instance and the store. When the host is resumed, or isLogout is true,
     * it loads cached data and then the filtered network data for the targets. Otherwise the
     * targets are queued, with a null or empty set becoming "all". Example: {"route_list"} while
     * paused is queued as-is; null while paused is queued as {"all"}.
     */
    public void loadHomeData(@Nullable Set<String> targets, boolean isLogout) {
        if (BtsEntranceFragment.sInstance != null && this.store != null) {
            if (BtsEntranceFragment.sInstance.mResumed || isLogout) {
                long now = System.currentTimeMillis();
                this.cacheCallback.setRefreshTime(now);
                this.store.loadCachedData(this.cacheCallback);
                this.netCallback.setRefreshTime(now);
                this.store.loadFilteredData(this.netCallback, targets);
                return;
            }
            if (CollectionUtil.isEmpty(targets)) {
                targets = new HashSet<>();
                targets.add("all");
            }
            BtsHomeRefreshController.getInstance().addDrvPending(targets);
        }
    }

    /**
     * Undoes each registration from onCreate and initViews and destroys the web view. It also
     * releases the adapter's H5 holders so their pages are not kept past the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.unregisterConfirmCallback(this);
            detailListener.unregisterResultCallback(this);
        }
        if (this.webView != null) {
            this.webView.onDestroy();
        }
        if (this.roleHelper != null) {
            this.roleHelper.releaseH5Holders();
        }
        PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishPriceView != null) {
            publishPriceView.removeRefreshListener(this.orderStateListener);
        }
        RouteApiService apiService = BtsServiceProvider.getService(RouteApiService.class);
        if (apiService != null) {
            apiService.removeRouteStateListener(this);
            apiService.removeRouteListener(this);
        }
    }

    /**
     * Logout path: the popup record is cleared and the registration page hidden before reloading.
     * isLogout true makes loadHomeData load right away even if the host is not resumed.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        this.popupHtmlUrl = "";
        hideRegisterView();
        LogUtils2.info(TAG, "onLogout driver Callback-->");
        dismissOnLogout();
        loadHomeData(null, true);
        if (BtsEntranceFragment.isDriverRole()) {
            resetRoleView();
        }
    }

    /**
     * Reloads everything (null targets) after a role change, and resets the role view only when
     * logged in as driver.
     */
    @Override
    public void onRoleChanged(boolean login) {
        this.popupHtmlUrl = "";
        loadHomeData(null, false);
        if (BtsEntranceFragment.isDriverRole() && login) {
            resetRoleView();
        }
    }

    /**
     * Forwards page changes: the registration page gets event 1, and the role popup gets the new
     * page number.
     */
    @Override
    public void onPageChanged(int num) {
        if (isWebViewVisible()) {
            this.webView.dispatchEvent(1, null);
        }
        if (isRoleWebViewShowing()) {
            this.roleWebView.sendWebEvent(num);
        }
    }

    /**
     * Scans the store's driver items for the first route item whose routeID matches. When its
     * updateTime is set, non-"0" and newer than the stored red-point time, the time is stored and
     * only that row is redrawn. Example: updateTime "200" against stored "150" stores "200".
     */
    @Keep
    @Subscriber(tag = "bts_home_driver_clear_red_point")
    public void driverClearRedPoint(String routeId) {
        LogUtils2.debug("", "handleMsgFromIm driverClearRedPoint -->" + routeId);
        if (this.store != null) {
            int index = 0;
            for (BtsBaseItemModel itemModel : this.store.getDriverItems()) {
                if (itemModel instanceof BtsHomeDrvRouteModel) {
                    BtsHomeDrvRouteModel routeModel = (BtsHomeDrvRouteModel) itemModel;
                    if (TextUtils.equals(routeModel.tripInfo.routeID, routeId)) {
                        Map<String, String> updates = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getRouteRedPoints();
                        String timeString = updates.get(routeModel.tripInfo.routeID);
                        // Unparsable or missing values count as 0, so a route with no stored time
                        // is cleared by any positive update time.
                        if (!TextUtils.isEmpty(routeModel.updateTime) && !"0".equals(routeModel.updateTime) && ParseUtils.parseLongOrDefault(routeModel.updateTime, 0L) > ParseUtils.parseLongOrDefault(timeString, 0L)) {
                            updates.put(routeModel.tripInfo.routeID, String.valueOf(routeModel.updateTime));
                            AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).persistRedPoints(updates, false);
                            // index counts every driver item, not just route items, so it lines up
                            // with the adapter position; the size check stops it going past the
                            // adapter's item list.
                            if (this.roleHelper != null && this.roleHelper.getItems().size() > index) {
                                this.roleHelper.notifyItemChanged(index);
                            }
                            return;
                        }
                    }
                }
                // Reached when an item is not a match or not newer, so the search goes on to later
                // items.
                index++;
            }
        }
    }

    @Subscriber(tag = "event_driver_route_list_change")
    @Keep
    public void onDriverRouteListChanged(BtsDriverRouteListChangeMsg msg) {
        LogUtils2.info(TAG, "handleMsgFromIm onDriverRouteListChanged -->" + msg.routeId);
        // Reloads only for routes that belong to the store's current driver data; other route ids
        // are ignored.
        if (this.store != null && this.store.driverData != null && this.store.driverData.isValidRouteId(msg.routeId)) {
            Set<String> targets = new HashSet<>();
            targets.add("route_list");
            targets.add("suspense_driver_list");
            loadHomeData(targets, false);
        }
    }

    @Subscriber(tag = "new_carpool_order")
    @Keep
    public void onCarPoolOrderListChanged(BtsCarpoolOrderMsg msg) {
        // A message without matched order ids causes no reload.
        if (msg != null && msg.matchedOrderIds != null) {
            Set<String> targets = new HashSet<>();
            targets.add("suspense_driver_list");
            loadHomeData(targets, false);
        }
    }

    @Subscriber(tag = "event_psg_invite")
    @Keep
    public void onNewInviteTrip(BtsPsgInviteEventMsg msg) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    @Subscriber(tag = "bts_home_driver_open_auto_matching")
    @Keep
    public void refreshAllData(String text) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    /**
     * Unlike the other handlers, it never loads at once; it only queues both sections as pending
     * in BtsHomeRefreshController.
     */
    @Keep
    @Subscriber(tag = "bts_home_driver_route_list_changed")
    public void onDriverRouteListChanged(String text) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        targets.add("route_list");
        BtsHomeRefreshController.getInstance().addDrvPending(targets);
    }

    @Keep
    @Subscriber(tag = "bts_home_create_driver_route")
    public void onCreateRoute(String text) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    @Keep
    @Subscriber(tag = "bts_home_driver_edit_common_route")
    public void onEditCommonRoute(String text) {
        Set<String> targets = new HashSet<>();
        targets.add("route_list");
        loadHomeData(targets, false);
    }

    @Keep
    @Subscriber(tag = "bts_home_driver_cancel_route")
    public void onDriverCancleRoute(String text) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    @Keep
    @Subscriber(tag = "event_auto_match_invalid")
    public void onDriverAutoMatchInvalid(BtsAutoTripFailureMsg msg) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        targets.add("route_list");
        loadHomeData(targets, false);
    }

    @Keep
    @Subscriber(tag = "temp_route_timeout")
    public void handleRouteEventMsg(BtsTempRouteTimeoutMsg msg) {
        // The numeric routeId is turned into a string by concatenation so it can be checked
        // against the driver data.
        if (this.store != null && this.store.driverData != null && this.store.driverData.isValidRouteId("" + msg.routeId)) {
            Set<String> targets = new HashSet<>();
            targets.add("suspense_driver_list");
            loadHomeData(targets, false);
        }
    }

    @Keep
    @Subscriber(tag = "event_driver_route_s2s_status_change")
    public void handleDriverRouteStatusMsg(BtsDriverS2SListStatusChangeEventMsg msg) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    @Keep
    @Subscriber(tag = "order_status_changed")
    public void onOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        if (this.store != null && this.store.driverData != null && msg != null) {
            Set<String> targets = new HashSet<>();
            targets.add("suspense_driver_list");
            // A terminal order status is passed as isLogout, which forces an immediate reload even
            // while the host is not resumed.
            loadHomeData(targets, OrderStatusUtils.isTerminalStatus(msg.orderNewStatus));
        }
    }

    @Keep
    @Subscriber(tag = "bts_home_driver_task_new_read")
    public void onDriverTaskNewRead(List<String> list) {
        // Records the read task ids and redraws the whole list; a null or empty list does nothing.
        if (list != null && list.size() > 0) {
            AppPrefs.getInstance(getContext()).addHomeDriverTasksShow(list);
            if (this.roleHelper != null) {
                this.roleHelper.notifyDataSetChanged();
            }
        }
    }

    @Keep
    @Subscriber(tag = "bts_home_op_dismiss")
    public void onOPDismiss(String msg) {
    }

    @Keep
    @Subscriber(tag = "bts_home_driver_check_timeout")
    public void onDriverCheckTimeout(String msg) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    /**
     * Reloads the route list when either argument is non-empty.
     */
    @Override
    public void onRouteStateChanged(String routeID, String state) {
        if (!TextUtils.isEmpty(routeID) || !TextUtils.isEmpty(state)) {
            Set<String> targets = new HashSet<>();
            targets.add("route_list");
            loadHomeData(targets, false);
        }
    }

    @Override
    public void onRouteChanged(String oorid, String param2, String param3, String param4, String routeID) {
        // Redirects only when a route id is given and the tab has been shown, opening the one-way
        // list page with fixed type, date id and page source values.
        if (!TextUtils.isEmpty(routeID) && this.needRefresh) {
            // The map is pre-sized to 7 but holds only the four entries put below.
            Map<String, Object> map = new HashMap<>(7);
            map.put("type", Integer.valueOf(1));
            map.put("routeid", routeID);
            map.put("dateid", Integer.valueOf(0));
            map.put("page_source", Integer.valueOf(41));
            DispatchRouter.getInstance().redirect(getActivity(), "/beatles/driver_onewaylist", map);
        }
    }

    /**
     * Coming back to the home screen runs a full network reload, which goes through
     * refreshCallback and its auto-show handling.
     */
    @Override
    public void onReturnToHome() {
        logStatus2("onBackToFront");
        if (this.store != null) {
            this.store.loadNetData(true, this.refreshCallback, null);
        }
    }

    @Keep
    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    public void onPageRefreshRequest(H5Param param) {
        // Reacts only to refresh requests keyed to the home page or the driver home page.
        if ((TextUtils.equals(param.key, "/beatles_homepage") || TextUtils.equals(param.key, "/beatles_homepage_driver")) && this.store != null) {
            this.store.loadNetData(true, this.refreshCallback, null);
        }
    }

    /**
     * A confirm from the detail page reloads the pending-trip section, whatever its arguments.
     */
    @Override
    public void onConfirm(@Nullable String detailParam1, @Nullable String detailParam2, int detailParam3, @Nullable String detailId) {
        Set<String> targets = new HashSet<>();
        targets.add("suspense_driver_list");
        loadHomeData(targets, false);
    }

    /**
     * A finished driver authentication triggers a full reload, so the registration views are
     * updated from fresh data.
     */
    @Keep
    @Subscriber(tag = "bts_driver_auth_finish")
    public void onDriverAuthFinish(String text) {
        if (this.store != null) {
            this.store.loadNetData(true, this.refreshCallback, null);
        }
    }

    @Override
    public void onResult(String detailId, int detailStatus, @Nullable Bundle bundle) {
        // Results are ignored until driver data has been loaded once; after that both sections are
        // reloaded.
        if (this.store != null && this.store.driverData != null) {
            Set<String> targets = new HashSet<>();
            targets.add("suspense_driver_list");
            targets.add("route_list");
            loadHomeData(targets, false);
        }
    }

    @Override
    public void onLocationChanged(DIDILocation locationData) {
    }

    /**
     * Forwards the address to the store's callback only when both exist.
     */
    @Override
    public void onAddressChanged(Address address) {
        if (!(this.store == null || this.store.callback == null)) {
            this.store.callback.onAddressChanged(address);
        }
    }

    /**
     * True only when the store and its callback exist and the callback reports it is not idle.
     */
    @Override
    public boolean isChildActive() {
        return (this.store == null || this.store.callback == null || this.store.callback.isIdle()) ? false : true;
    }

    /**
     * Asks the adapter to refresh the driver trip; does nothing before the adapter has been
     * created.
     */
    public void resetAdapterState() {
        if (this.roleHelper != null) {
            this.roleHelper.refreshDrvTrip();
        }
    }

    /**
     * Passes the start address and both int arguments through to the store's callback unchanged.
     */
    public void showAddress(Address start, int params2, int params3) {
        if (this.store != null && this.store.callback != null) {
            this.store.callback.setStartAddress(start, params2, params3);
        }
    }

    public void loadAddressByLocation(DIDILocation location) {
        // Geocodes only when no start address is set yet and a location is given; the loading hint
        // is shown while the lookup runs.
        if (this.store != null && this.store.callback != null && !this.store.callback.hasStartAddress() && location != null) {
            this.store.callback.setStartHint(R.string.bts_passenger_start_address_loading);
            LocationHelper.reverseGeocode(getContext(), location, "DriverFragment", new AddressReverser.Callback() {
                @Override
                public void onResult(@Nullable Address address) {
                    // A valid address becomes the start address; anything else puts back the
                    // default start hint so the loading text does not stay.
                    if (BtsEntranceFragment.isValidAddress(address)) {
                        BtsEntranceDriverFragment.this.store.callback.setStartAddress(address, 1, 1);
                    } else {
                        BtsEntranceDriverFragment.this.store.callback.setStartHint(R.string.bts_home_start_address_hint_text);
                    }
                }
            });
        }
    }
}
