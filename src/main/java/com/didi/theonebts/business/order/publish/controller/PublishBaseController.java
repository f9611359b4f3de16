/*
 * Holds the logic shared by the passenger and driver publish pages, keeping the start and end
 * address views, the seat and time fields and the loading dialog in step with the per-role
 * BtsPubBaseStore singleton. The hosting page must call init, which creates the task runner,
 * picker helper and area factory, and bindView before any lifecycle callback, because those
 * callbacks dereference these objects. Store changes arrive through onAddressChanged and
 * onFieldChanged, area taps through onAction, and suggestion page results through
 * onActivityResult. Each rewrites the affected views and may call showReorder, which hands off to
 * subclass hooks while the store reports the time unset.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.publish.R;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsLoopResp;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;
import com.didi.theonebts.business.order.publish.store.BtsPubBaseStore;
import com.didi.theonebts.business.order.publish.view.pubarea.OnPubAreaActionListener;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.sdk.address.address.AddressResult;

public abstract class PublishBaseController implements LifecycleCallback, PubAreaController.AreaCallback, NetRetryTaskHelper.TaskCallback, BtsPubBaseStore.OnPubChangeListener, OnPubAreaActionListener {
    /**
     * The four keys below are written by buildArguments and read back by init.
     */
    protected static final String KEY_REORDER_FLAG = "bts_pub_reorder_flag";
    protected static final String KEY_CROSSTOWN_FLAG = "bts_pub_crosstown_flag";
    protected static final String KEY_ADDRESS_FROM = "bts_pub_address_from";
    protected static final String KEY_PAGE_SOURCE = "bts_pub_page_source";
    protected static final String KEY_JUMP_SUG = "";
    /**
     * Request codes for the start and end suggestion pages; buildSugParam and checkCanPublish use
     * the same values as literals, and onActivityResult matches results against them.
     */
    protected static final int REQUEST_CODE_START = 10001;
    protected static final int REQUEST_CODE_END = 10002;
    protected static final int TIMEOUT_MS = 60000;
    protected static final int DEFAULT_DELAY_MS = 3000;
    protected FragmentActivity mActivity;
    protected PickerController mCheckHelper;
    protected NetRetryTaskHelper mTaskRunner;
    /**
     * Set when an address, a sug result or a refreshing field changes; setReorderTime turns it on,
     * for drivers only, when it is still false.
     */
    protected boolean mNeedCheck = false;
    /**
     * Limits the order list page report in onCreate2 to once per controller instance.
     */
    protected boolean mHasReported = false;
    private BtsDialog mLoadingDialog;
    /**
     * Set when a retry times out with no network, so that onNetworkAvailable runs the refresh
     * later.
     */
    private boolean mPendingRetry = false;
    protected SugCallback mSugCallback;
    /**
     * Read from the launch bundle; while true, a cancelled end-address suggestion page closes this
     * page as well.
     */
    protected boolean mNeedJumpSug = false;

    public PublishBaseController(@NonNull SugCallback sugCallback) {
        this.mSugCallback = sugCallback;
    }

    /**
     * Rewrites the start or end address view from the store and does nothing while that address is
     * unset. If the address has a city name and the store marks seats unavailable for its city id,
     * the city name and display name are combined through a format string; otherwise the display
     * name alone is shown.
     */
    private void onSubmit(boolean isStart) {
        if (!BtsPubBaseStore.getInstance(isPassenger()).isAddressUnset(isStart)) {
            String displayName;
            Address addr = BtsPubBaseStore.getInstance(isPassenger()).getAddress(isStart);
            if (TextUtils.isEmpty(addr.getCityName()) || !BtsPubBaseStore.getInstance(isPassenger()).isSeatUnavailable(addr.getCityId())) {
                displayName = addr.getDisplayName();
            } else {
                displayName = String.format(ResourceStrings.getString2(R.string.bts_passenger_publish_city_name_format), new Object[]{addr.getCityName(), addr.getDisplayName()});
            }
            setDisplayText(isStart, false, displayName);
        }
    }

    public void bindView(View topView) {
        getPubArea().bindLayout(topView);
    }

    public void checkJumpSug(Bundle bundle) {
        boolean isCrossTown = false;
        if (bundle != null) {
            mNeedJumpSug = bundle.getBoolean("", false);
            isCrossTown = bundle.getBoolean(KEY_CROSSTOWN_FLAG, false);
        }
        LogUtils2.info(getLogTag(), ReusableStringBuilder.getInstance().append("@isNeedJumpSug, jumpSug=").append(mNeedJumpSug).append(" , crossCity=").append(isCrossTown).toString());
        // Opens the end-address suggestion flow at once, marked to skip the suggestion page and
        // carrying the cross-city flag.
        if (mNeedJumpSug && this.mSugCallback != null) {
            this.mSugCallback.onLaunch(buildSugParam(false).setSkipSugPage(true).setCrossCity(isCrossTown));
        }
    }

    @Override
    public void onCreate2() {
        BtsUserInfoStore.getInstance().ensureUserInfo();
        BtsSugHelper.refreshHotCities();
        // Registers this controller for store changes; onDestroy3 removes it again.
        BtsPubBaseStore.getInstance(isPassenger()).setListener(this);
        this.mTaskRunner.onCreate2();
        BtsOrderListService service = BtsServiceProvider.getService(BtsOrderListService.class);
        // Reports only when the order list service exists and nothing has been reported yet,
        // passing a role-specific page name and code.
        if (!(service == null || this.mHasReported)) {
            service.openOrderListPage(this.mActivity, isPassenger() ? "BtsPassengerPublish" : "BtsDriverPublish", BtsPubBaseStore.getInstance(isPassenger()).isValidInfo(), isPassenger() ? "11" : "12");
            this.mHasReported = true;
        }
        // The area is attached first, then both address views and the area fields are filled from
        // the store, and showReorder runs last.
        getPubArea().attachArea();
        onSubmit(true);
        onSubmit(false);
        fillPubArea(true);
        showReorder();
    }

    @Override
    public void onPause3() {
        this.mTaskRunner.onPause3();
    }

    @Override
    public void onResume3() {
        this.mTaskRunner.onResume3();
    }

    public void onStart() {
        LogUtils2.debug(getLogTag(), "onStart");
        // A finished or destroyed page skips the pending dismiss work; onStop pauses it.
        if (isActivityAlive()) {
            this.mTaskRunner.runPendingDismiss();
        }
    }

    public void onStop() {
        LogUtils2.debug(getLogTag(), "onStop");
        this.mTaskRunner.pauseDismiss();
    }

    /**
     * Returns true only when the page is alive, the user is logged in with an unexpired token,
     * both addresses are set, no picker is showing, and the route service is either absent or its
     * checkRouteEnabled call returns false. When a step fails, an unset start or end address opens
     * that suggestion page with its request code, and a missing login opens the login page.
     */
    protected boolean checkCanPublish() {
        if (isActivityAlive()) {
            if (LoginFacade.isLoginNow() && !LoginFacade.isTokenExpired()) {
                if (BtsPubBaseStore.getInstance(isPassenger()).isAddressUnset(true) && this.mSugCallback != null) {
                    this.mSugCallback.onLaunch(buildSugParam(true).setSelectRequestCode(10001));
                    PublishTracker.trackTripType(isPassenger(), "");
                    LogUtils2.debug(getLogTag(), "@checkIsCanPublish, start empty");
                } else if (BtsPubBaseStore.getInstance(isPassenger()).isAddressUnset(false) && this.mSugCallback != null) {
                    this.mSugCallback.onLaunch(buildSugParam(false).setSelectRequestCode(10002));
                    PublishTracker.trackTripType(isPassenger(), "");
                    LogUtils2.debug(getLogTag(), "@checkIsCanPublish, end empty");
                } else if (!this.mCheckHelper.isPickerShowing()) {
                    RouteApiService routeService = BtsServiceProvider.getService(RouteApiService.class);
                    if (routeService != null && routeService.checkRouteEnabled(this.mActivity, !isPassenger() && !BtsUserInfoStore.getInstance().isNewDriverAuth(), 1)) {
                        LogUtils2.info(getLogTag(), "@checkIsCanPublish, needWeixinLogin...");
                    } else {
                        return true;
                    }
                }
            } else {
                // The listener removes itself on both success and failure, so it fires at most
                // once; on success the check runs again, but this call has already returned false.
                LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
                    @Override
                    public void onSucc() {
                        LoginFacade.removeLoginListener(this);
                        PublishBaseController.this.checkCanPublish();
                    }

                    @Override
                    public void onFail() {
                        LogUtils2.error(PublishBaseController.this.getLogTag(), "@checkIsCanPublish, login failed...");
                        LoginFacade.removeLoginListener(this);
                    }
                });
                LoginUtils.goToLogin(BtsActivityCallback.getCurrentActivity());
            }
        }
        return false;
    }

    /**
     * Must run before the lifecycle callbacks, since it creates mTaskRunner, mCheckHelper and the
     * area factory. Missing bundle values default to false, false, 0 and -1. A null bundle leaves
     * the store's base options untouched and leaves mNeedJumpSug as it was.
     */
    public void init(FragmentActivity activity, @Nullable Bundle bundle) {
        this.mActivity = activity;
        this.mTaskRunner = new NetRetryTaskHelper(this, this.mActivity);
        this.mCheckHelper = new PickerController(this.mActivity, isPassenger());
        getPubArea().init(this.mActivity, isPassenger());
        if (bundle != null) {
            boolean reorderFlag = bundle.getBoolean(KEY_REORDER_FLAG, false);
            boolean isCrossTown = bundle.getBoolean(KEY_CROSSTOWN_FLAG, false);
            int addressFrom = bundle.getInt(KEY_ADDRESS_FROM, 0);
            int pageSource = bundle.getInt(KEY_PAGE_SOURCE, -1);
            BtsPubBaseStore.getInstance(isPassenger()).setBaseOptions(reorderFlag, isCrossTown, addressFrom, pageSource);
            LogUtils2.info(getLogTag(), ReusableStringBuilder.getInstance().append("@onInitParas, reorder=").append(reorderFlag).append(", crosstown=").append(isCrossTown).append(", from=").append(addressFrom).append(", source=").append(pageSource).toString());
        }
        checkJumpSug(bundle);
    }

    /**
     * Builds the launch bundle in the shape that init and checkJumpSug read back.
     */
    @NonNull
    public static Bundle buildArguments(boolean reOrderFlag, boolean isCrossTown, int from, int source, boolean isJumpSug) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_REORDER_FLAG, reOrderFlag);
        bundle.putBoolean(KEY_CROSSTOWN_FLAG, isCrossTown);
        bundle.putInt(KEY_ADDRESS_FROM, from);
        bundle.putInt(KEY_PAGE_SOURCE, source);
        bundle.putBoolean("", isJumpSug);
        return bundle;
    }

    public void releaseDialogs() {
        if (this.mCheckHelper != null) {
            this.mCheckHelper.releasePicker();
        }
        if (this.mLoadingDialog != null) {
            this.mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy3() {
        LogUtils2.debug(getLogTag(), "onDestroy");
        // Clearing mActivity makes isActivityAlive return false from now on, which stops onStart,
        // checkCanPublish and onRetryTimeout; clearing mSugCallback turns the guarded suggestion
        // launches into no-ops.
        this.mActivity = null;
        this.mSugCallback = null;
        if (this.mCheckHelper != null) {
            this.mCheckHelper.detachActivity();
        }
        if (this.mTaskRunner != null) {
            this.mTaskRunner.onDestroy3();
        }
        // The store is a per-role singleton that outlives this page, so the listener is removed to
        // stop callbacks into a destroyed controller.
        BtsPubBaseStore.getInstance(isPassenger()).setListener(null);
    }

    @NonNull
    protected String formatTime(long timeStamp) {
        // Zero or negative stamps give empty text.
        return timeStamp <= 0 ? "" : DateUtil.formatDayLabelWithSpacedTime(timeStamp, true);
    }

    /**
     * Maps an area id to its shown text: 3 is the seat count, 4 and 5 the setup time, 6 the latest
     * time, and any other id gets empty text.
     */
    @NonNull
    protected String getAreaText(int areaId) {
        switch (areaId) {
            case 3:
                // the count itself: formatted as a time, 2 seats showed as 1970-01-01 08:00
                int seats = BtsPubBaseStore.getInstance(isPassenger()).getSelectedNumber();
                // Only a positive count is shown, as plain digits: 2 seats gives "2", while 0
                // gives empty text.
                return seats > 0 ? String.valueOf(seats) : "";
            case 4:
            case 5:
                return formatTime(BtsPubBaseStore.getInstance(isPassenger()).getSetupTimeStamp());
            case 6:
                return formatTime(BtsPubBaseStore.getInstance(isPassenger()).getLatestTimeStamp());
            default:
                return "";
        }
    }

    protected void showReorder() {
        // Acts only while the store reports the time unset. onReorderReady is queued on the area
        // layout, so onRefresh and onPubInfoChecked, which are called directly, run before it.
        if (BtsPubBaseStore.getInstance(isPassenger()).isTimeUnset()) {
            getPubArea().postTask(new Runnable() {
                @Override
                public void run() {
                    PublishBaseController.this.onReorderReady();
                }
            });
            onRefresh();
            onPubInfoChecked();
        }
    }

    /**
     * Refreshes the routes and asks the store for picker params and area items. Each item without
     * an api parameter key gets its getAreaText value in textsById under its view id; items with a
     * key are skipped. With no items nothing is bound. For example, a view id of 3 with 2 seats
     * selected stores "2" under id 3.
     */
    protected void fillPubArea(boolean reOrder) {
        BtsPubBaseStore.getInstance(isPassenger()).refreshRoutes();
        PubAreaContainer.PubAreaData key2ViewTag = BtsPubBaseStore.getInstance(isPassenger()).createPickerParams();
        key2ViewTag.items = BtsPubBaseStore.getInstance(isPassenger()).getAreaItems();
        if (key2ViewTag.items != null) {
            // 6 is only the initial capacity; the array grows if more items qualify.
            key2ViewTag.textsById = new SparseArray<>(6);
            for (BtsPubAreaItem[] group : key2ViewTag.items) {
                for (BtsPubAreaItem item : group) {
                    // only items without an api key show a locally formatted text
                    if (TextUtils.isEmpty(item.apiParaKey)) {
                        int viewId = item.getViewId();
                        key2ViewTag.textsById.put(viewId, getAreaText(viewId));
                    }
                }
            }
            getPubArea().bindData(key2ViewTag);
        }
    }

    protected void setDisplayText(boolean isStart, boolean asHint, String address) {
        // View id 1 is the start address and 2 is the end address.
        View view = getPubArea().findView(isStart ? 1 : 2, "");
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Clearing the text lets the hint show through.
            if (asHint) {
                textView.setHint(address);
                textView.setText("");
            } else {
                textView.setText(address);
            }
        }
    }

    @NonNull
    protected BtsSugLauncher buildSugParam(boolean isStart) {
        // Start gives type 1 and code 10001, end gives type 2 and code 10002; passengers use sug
        // mode 1 and drivers mode 2.
        return new BtsSugLauncher().setAddressType(isStart ? 1 : 2).setAddress(BtsPubBaseStore.getInstance(isPassenger()).getAddress(isStart)).setSelectRequestCode(isStart ? 10001 : 10002).setSugMode(isPassenger() ? 1 : 2);
    }

    @Override
    public void onAction(int type, int action, String key) {
        // Actions 1 and 2 open the start or end suggestion page. Actions 3 through 10 open the
        // matching picker, queued through mTaskRunner with zero delay instead of being shown
        // inline. Any other action is ignored.
        switch (action) {
            case 1:
                if (this.mSugCallback != null) {
                    this.mSugCallback.onLaunch(buildSugParam(true));
                    break;
                }
                break;
            case 2:
                if (this.mSugCallback != null) {
                    this.mSugCallback.onLaunch(buildSugParam(false));
                    break;
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                this.mTaskRunner.postTask(new Runnable() {
                    @Override
                    public void run() {
                        PublishBaseController.this.mCheckHelper.showPicker(action, false);
                    }
                }, 0);
                break;
        }
    }

    @Override
    public void onAddressChanged(boolean isStart, @NonNull Address addr) {
        String displayName;
        // Uses the same display rule as onSubmit: the city name is added only when it is present
        // and the store marks seats unavailable in that city.
        if (TextUtils.isEmpty(addr.getCityName()) || !BtsPubBaseStore.getInstance(isPassenger()).isSeatUnavailable(addr.getCityId())) {
            displayName = addr.getDisplayName();
        } else {
            displayName = String.format(ResourceStrings.getString2(R.string.bts_passenger_publish_city_name_format), new Object[]{addr.getCityName(), addr.getDisplayName()});
        }
        setDisplayText(isStart, false, displayName);
        if (isStart) {
            // The limit is cast to long before it is multiplied by 1000, so the product cannot
            // overflow int; a limit of 30 schedules task 2 after 30000.
            this.mTaskRunner.scheduleTask(2, ((long) BtsPubBaseStore.getInstance(isPassenger()).getPublishTimeLimit()) * 1000);
        }
        // All area fields are rebuilt after the address view, then the page is marked for checking
        // before showReorder runs.
        fillPubArea(false);
        this.mNeedCheck = true;
        showReorder();
    }

    @Override
    public void onFieldChanged(int viewType, int areaId, String key, boolean refresh) {
        if (FwEnvironment.debugEnabled) {
            LogUtils2.debug(getLogTag(), ReusableStringBuilder.getInstance().append("@onInfoChanged, viewType=").append(viewType).append("").append(areaId).append(", key =").append(key).append(", check=").append(refresh).toString());
        }
        // An area id of 0 skips the view update, so only the refresh step below can apply.
        if (areaId != 0) {
            View targetView = getPubArea().findView(areaId, key);
            if (targetView == null) {
                return;
            }
            String areaValue;
            // Fields without a key show locally formatted text; keyed fields show the store's api
            // parameter for that key, or empty text when the map is null or lacks the key.
            if (TextUtils.isEmpty(key)) {
                areaValue = getAreaText(areaId);
            } else {
                areaValue = "";
                ArrayMap<String, String> params = BtsPubBaseStore.getInstance(isPassenger()).getApiParams();
                if (params != null && params.containsKey(key)) {
                    areaValue = params.get(key);
                }
            }
            if (targetView instanceof TextView) {
                if (FwEnvironment.debugEnabled) {
                    LogUtils2.debug(getLogTag(), "@onInfoChanged, content=" + areaValue);
                }
                ((TextView) targetView).setText(areaValue);
            }
        }
        // Only a change flagged for refresh marks the page for checking and reruns showReorder.
        if (refresh) {
            this.mNeedCheck = true;
            showReorder();
        }
    }

    /**
     * Acts only while no setup time is set and a scheme timestamp is pending, and clears that
     * timestamp whenever it acts. selectStartTime is multiplied by 1000 for the comparison. With
     * selectStartTime 1000 the bound is 1000000: a scheme stamp of 900000 clears the setup time,
     * and 2000000 sets it from the loop response. A negative stamp also clears it.
     */
    protected void setReorderTime(@NonNull BtsLoopResp response) {
        long scheme_timestamp = BtsPubBaseStore.getInstance(isPassenger()).getSchemeTimeStamp();
        if (BtsPubBaseStore.getInstance(isPassenger()).getSetupTimeStamp() <= 0 && scheme_timestamp != 0) {
            LogUtils2.debug(getLogTag(), "@setReorderTime departureTime=" + scheme_timestamp);
            if (scheme_timestamp <= 0 || scheme_timestamp < response.selectStartTime * 1000L) {
                // Only a driver turns mNeedCheck on here, and only when it was off; that also
                // reruns showReorder.
                if (!this.mNeedCheck) {
                    this.mNeedCheck = BtsPubBaseStore.getInstance(isPassenger()).isDriver();
                    if (this.mNeedCheck) {
                        LogUtils2.info(getLogTag(), "@setReorderTime and checkResult");
                        showReorder();
                    }
                }
                BtsPubBaseStore.getInstance(isPassenger()).setSetupTimeStamp(0, false);
            } else {
                LogUtils2.info(getLogTag(), "@setReorderTime by pubInfo");
                BtsPubBaseStore.getInstance(isPassenger()).setSetupTimeFromLoop(response, scheme_timestamp);
            }
            BtsPubBaseStore.getInstance(isPassenger()).clearSchemeTimeStamp();
        }
    }

    protected void showLoading(final boolean show) {
        // A hide request with no dialog does nothing. The dialog is created once with a
        // role-specific message and reused on later shows; hiding dismisses it and drops the
        // reference, so the next show builds a new one.
        if (show || this.mLoadingDialog != null) {
            this.mTaskRunner.postTask(new Runnable() {
                @Override
                public void run() {
                    if (!show) {
                        PublishBaseController.this.mLoadingDialog.dismiss();
                        PublishBaseController.this.mLoadingDialog = null;
                    } else {
                        if (PublishBaseController.this.mLoadingDialog == null) {
                            PublishBaseController.this.mLoadingDialog = BtsDialogFactory.showProgressDialog(PublishBaseController.this.mActivity, PublishBaseController.this.isPassenger() ? ResourceStrings.getString2(R.string.bts_psg_booking_order) : ResourceStrings.getString2(R.string.bts_drv_publishing_route), false);
                        }
                        PublishBaseController.this.mLoadingDialog.show("passenger_order_publishing_dialog");
                    }
                }
            }, 0);
        }
    }

    public String getLogTag() {
        return isPassenger() ? "" : "";
    }

    @Override
    public void onNetworkAvailable() {
        // A retry left pending by onRetryTimeout runs once now, and then the flag is cleared.
        if (this.mPendingRetry) {
            refreshPublish(true);
            this.mPendingRetry = false;
        }
    }

    @Override
    public void onRetryTimeout() {
        // With a network the refresh is forced at once; without one it waits for
        // onNetworkAvailable.
        if (isActivityAlive()) {
            if (Utils.isNetworkConnected(this.mActivity)) {
                refreshPublish(true);
            } else {
                this.mPendingRetry = true;
            }
        }
    }

    protected void applySug(@NonNull Address addr, boolean isStart) {
        // Marks the page for checking and stores the address; only an end address is sent to the
        // suggestion history.
        this.mNeedCheck = true;
        BtsPubBaseStore.getInstance(isPassenger()).setAddress(addr, isStart, isPassenger());
        LogUtils2.info(getLogTag(), "setSug: start = " + isStart + ",city=" + addr.getCityName() + " , name=" + addr.getDisplayName());
        if (!isStart) {
            BtsSugLauncher.sendHistory(this.mActivity, addr.getBaseInfo());
        }
    }

    @Nullable
    protected Address validateAddress(Address address, String tag) {
        // Returns null for a null address, an empty display name, or a latitude or longitude of
        // exactly 0.0; only the coordinate case shows a toast.
        if (address == null || TextUtils.isEmpty(address.getDisplayName())) {
            LogUtils2.warn(getLogTag(), tag + "\u8fd4\u56de\u5730\u5740\u6216displayName \u4e3a\u7a7a\uff01\uff01\uff01");
            return null;
        } else if (address.getLat() == 0.0d || address.getLng() == 0.0d) {
            LogUtils2.warn(getLogTag(), tag + "\u8fd4\u56de\u5730\u5740\u7ecf\u7eac\u5ea6\u975e\u6cd5\uff01\uff01\uff01");
            ToastHelper.showShortInfo(this.mActivity, ResourceStrings.getString2(R.string.bts_city_call_wrong_data));
            return null;
        } else {
            return address;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.info(getLogTag(), ReusableStringBuilder.getInstance().append("@onActivityResult , jump=").append(this.mNeedJumpSug).toString());
        // the sug page opened on entry was left without a result: close this page too
        if (this.mNeedJumpSug && 10002 == requestCode && resultCode == 0 && data == null) {
            this.mActivity.finish();
            this.mNeedJumpSug = false;
            return;
        }
        // Any other result ends jump mode, so later cancels no longer close the page.
        this.mNeedJumpSug = false;
        // A result without data is logged and dropped, whatever its result code.
        if (data == null) {
            LogUtils2.error(getLogTag(), "");
            return;
        }
        LogUtils2.info(getLogTag(), ReusableStringBuilder.getInstance().append("@onActivityResult, request=").append(requestCode).append(" , result=").append(resultCode).toString());
        // Start results and request 103 go to the subclass with any result code. End results are
        // handled here only when resultCode is -1, the platform's RESULT_OK, and pass through
        // validateAddress before applySug.
        if (REQUEST_CODE_START == requestCode || 103 == requestCode) {
            onIntentResult(data, resultCode);
        } else if (REQUEST_CODE_END == requestCode && -1 == resultCode) {
            AddressResult poiAddress = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (poiAddress == null) {
                LogUtils2.warn(getLogTag(), "");
                return;
            }
            Address endAddress = validateAddress(new Address(poiAddress.address), "");
            if (endAddress != null) {
                applySug(endAddress, false);
            }
        }
    }

    public boolean isActivityAlive() {
        // False once mActivity is null or the activity is finishing.
        return (this.mActivity == null || this.mActivity.isFinishing()) ? false : true;
    }

    @NonNull
    protected abstract String formatAreaValue(int areaId);

    /**
     * Receives start-address results and request 103 results from onActivityResult.
     */
    protected abstract void onIntentResult(@NonNull Intent intent, int resultCode);

    /**
     * Called with true on both retry paths, from onRetryTimeout and from onNetworkAvailable.
     */
    protected abstract void refreshPublish(boolean forceRefresh);

    /**
     * Queued by showReorder on the area layout, so it runs after onRefresh and onPubInfoChecked.
     */
    protected abstract void onReorderReady();

    /**
     * Hook called by showReorder; it does nothing by default.
     */
    protected void onRefresh() {
    }

    /** 起终点都已填好：立即跑一次dismiss任务（乘客页算价，车主页拉推荐时间） */
    protected void onPubInfoChecked() {
        mTaskRunner.runTask(NetRetryTaskHelper.TASK_DISMISS);
    }

    public abstract boolean isPassenger();

    @NonNull
    public abstract PubAreaController getPubArea();

    public interface SugCallback {
        void onLaunch(@NonNull BtsSugLauncher sugLauncher);
    }
}
