/*
 * Runs the driver side of the publish page, where a driver picks a start point and time and then
 * publishes a route. It builds a DrvPublishController in its constructor, hands the view and map
 * work to it, and stores the trip fields in the shared BtsPubDrvStore singleton. onCreate2 sets
 * the title and button text, loads stored state through initData and then starts the map.
 * onDismissTimeout fetches recommended times, which refresh the note, pickers and auto-match row,
 * and onReorderReady shows the auto-match row from cached data. onUpdate checks the fields and
 * publishes the route, and on success it opens the driver list and finishes the activity.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.departure.DepartureListener;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.publish.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.order.publish.PublishListenerHub;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;
import com.didi.theonebts.business.order.publish.common.PsgPublishNavigator;
import com.didi.theonebts.business.order.publish.common.PublishConfig;
import com.didi.theonebts.business.order.publish.common.PublishResultHandler;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsDriverRecommendTime;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;
import com.didi.theonebts.business.order.publish.store.BtsPubPrefs;
import com.didi.theonebts.business.order.publish.store.BtsPubResponseListener;
import com.sdk.address.address.AddressResult;

/**
 * Listens both for map pick-up changes and for events from its own DrvPublishController, which
 * gets this instance in the constructor.
 */
public class DriverPublishController extends PublishBaseController implements DepartureListener, DrvPublishController.DrvPublishListener {

    /**
     * Built lazily on first show; set back to null when dismissed, so the next call builds it
     * again.
     */
    private GuideTooltip firstTip;
    /**
     * Built once and kept; dismissRecommendTip only hides it, so later calls reuse the same
     * tooltip.
     */
    private GuideTooltip recommendTip;

    @NonNull
    protected DrvPublishController publishView;

    /**
     * Set on the first onReorderReady. After that, map padding is not updated again, and
     * fillPubArea skips refilling unless the map moved.
     */
    private boolean loaded = false;

    public DriverPublishController(TitleCallback callback) {
        super(callback);
        publishView = new DrvPublishController(this);
    }

    public static Bundle buildArgs(boolean needAnim, boolean fromBoot, int transitionEnterResId,
                                   int transitionExitResId, boolean needCheck) {
        // Forwards straight to the base class's argument builder.
        return buildArguments(needAnim, fromBoot, transitionEnterResId, transitionExitResId, needCheck);
    }

    @NonNull
    private String getPublishTitle() {
        // On flavor 1, a driver's first order gets the driver title. Otherwise the cross title is
        // used when the store holds valid info, and the passenger title when it does not.
        final String title = FwEnvironment.getFlavor() == 1
                && BtsUserInfoStore.getInstance().isDriverFirstOrder()
                ? ResourceStrings.getString2(R.string.bts_driver_publish_title)
                : ResourceStrings.getString2(BtsPubDrvStore.getDrvInstance().isValidInfo()
                ? R.string.bts_passenger_publish_cross_title
                : R.string.bts_passenger_publish_title);

        return title;
    }

    @NonNull
    private String getButtonText() {
        // Uses the same flavor-1 and first-order test as the title, so the title and button text
        // change together.
        return FwEnvironment.getFlavor() == 1
                && BtsUserInfoStore.getInstance().isDriverFirstOrder()
                ? ResourceStrings.getString2(R.string.bts_driver_publish_button_text)
                : ResourceStrings.getString2(R.string.bts_passenger_create_order_button);
    }

    public void disableExitAnimation() {
        // overridePendingTransition(0, 0) removes the exit animation, but only when the page is
        // about to jump to sug and the activity is still alive.
        if (mNeedJumpSug && isActivityAlive()) {
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private void initData() {
        BtsPubDrvStore store = BtsPubDrvStore.getDrvInstance();
        // Loads the persisted station-closed and auto-match status before the addresses are read.
        store.loadStationClosed(mActivity);
        store.loadAutoMatchStatus(mActivity);

        Address addr = store.getAddress(true);
        // The start address (getAddress(true)) counts as missing when it is null or has an empty
        // display name.
        boolean isAddrNull = addr == null || TextUtils.isEmpty(addr.getDisplayName());
        String start = isAddrNull ? "null" : "nonNull";
        String end = store.isAddressUnset(false) ? "null" : "nonNull";
        LogUtils2.info(getLogTag(), String.format("@iniData start %s and end %s", start, end));

        // A known start is pushed into the view. Without one, refreshPublish(true) uses the
        // current location instead.
        if (!isAddrNull) {
            publishView.updateAddress(addr);
            LogUtils2.info(getLogTag(), "moveToAddress");
        } else {
            refreshPublish(true);
            LogUtils2.info(getLogTag(), "moveToLocation");
        }

        // Reorder keeps its values; default driver info is only filled in for a fresh order.
        if (!store.isReorder()) {
            store.initDefaultDrvInfo(mActivity, getLogTag());
        }
    }

    public int getPublishMode() {
        int mode;
        int srcCode = BtsPubDrvStore.getDrvInstance().getAddressFrom();
        // Maps the address source code to a tracking mode: 12 to 1, 13 to 2, 14 to 3 and 15 to 4.
        // Any other code gives 0, so source 14 is tracked as mode 3.
        switch (srcCode) {
            case 12:
                mode = 1;
                break;
            case 13:
                mode = 2;
                break;
            case 14:
                mode = 3;
                break;
            case 15:
                mode = 4;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }

    @Override
    public void onCreate2() {
        // When the activity is gone, nothing is set up, and super.onCreate2 is not called either.
        if (!isActivityAlive()) {
            return;
        }

        PublishTracker.trackYlwSearchOrder(getPublishMode());

        // The title is only set when the callback also implements TitleCallback.
        if (mSugCallback instanceof TitleCallback) {
            ((TitleCallback) mSugCallback).setTitle(getPublishTitle());
        }
        publishView.setBookingButtonText(getButtonText());
        // Guide 1 starts visible only when the config allows it; onReorderReady later makes it
        // visible regardless.
        publishView.setGuideVisibility(1, PublishConfig.isDriverCreateShowCreateButton() ? View.VISIBLE : View.GONE);
        // initData gives the view its address or location before initMap runs, and the base
        // onCreate2 runs last.
        initData();
        publishView.initMap();
        PublishTracker.putPageInOrCross(mActivity);
        super.onCreate2();
    }

    @Override
    public void onDestroy3() {
        // Base teardown runs first; then store data for this page is cleared and both tooltips are
        // closed.
        super.onDestroy3();
        releaseArea();
        if (firstTip != null) {
            firstTip.dismiss();
            firstTip = null;
        }
        dismissRecommendTip();
    }

    public void hideAssistView() {
        publishView.hideAssistView();
    }

    @Override
    public void onResume3() {
        super.onResume3();
        // The map follows the activity lifecycle: onStart, onResume3, onPause3 and onStop each
        // forward to the matching map call after the base handler.
        publishView.resumeMap();
    }

    public void refreshSeats() {
        // Shows the assist view, passing along whether the page will jump to sug.
        publishView.showAssistView(mNeedJumpSug);
    }

    @Override
    public void onPause3() {
        super.onPause3();
        publishView.pauseMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        publishView.startMap();
    }

    @Override
    public void onStop() {
        super.onStop();
        publishView.stopMap();
    }

    // The page's teardown, from onDestroy3 as on the passenger page (the base's onRefresh runs each time both
    // addresses are set).
    private void releaseArea() {
        publishView.refreshArea();

        // Clears the store data for the current address source, so the next visit starts empty.
        int seatFrom = BtsPubDrvStore.getDrvInstance().getAddressFrom();
        BtsPubDrvStore.getDrvInstance().clearData(seatFrom, true);
    }

    private void showFirstPublishTip() {
        // Shown only to drivers the store allows to publish.
        if (!BtsPubDrvStore.getDrvInstance().canPublishAsDriver()) {
            return;
        }

        if (firstTip == null) {
            // buildGuideTarget may return null when there is no anchor. Then no tip is shown and
            // firstTip stays null, so a later call tries again.
            GuideTooltip.Builder builder = publishView.buildGuideTarget(new GuideTooltip.Builder(mActivity), 1);
            if (builder == null) {
                return;
            }

            firstTip = builder.setText(ResourceStrings.getString2(R.string.bts_driver_first_publish_tip))
                    .setArrowDirection(0).setGravity(2).setCancelable(true).setAutoDismiss(false)
                    .setTextSize(16).build();
        }

        // The show is tracked only when the page source is non-zero. The driver state is reset
        // right after the first show.
        if (!firstTip.isShowing()) {
            firstTip.show();
            int source = BtsPubDrvStore.getDrvInstance().getPageSource();
            if (source != 0) {
                PublishTracker.trackEventWithSource("beat_d_nova_tmp_tippop_sw", source);
            }
            BtsPubDrvStore.getDrvInstance().resetDriverState();
        }
    }

    public void showRecommendTip(@Nullable BtsDriverRecommendTime.BtsTipInfo tipInfo) {
        // A null tip or an empty message shows nothing and leaves the counters unchanged.
        if (tipInfo == null || TextUtils.isEmpty(tipInfo.message)) {
            return;
        }

        String uid = LoginFacade.getUid();
        int count = BtsPubPrefs.getInstance(mActivity).getAutoMatchGuideShowTimes(uid);
        // Show counts are kept per uid and capped by tipInfo.times: with times 3 and a stored
        // count of 3, the method returns.
        if (count >= tipInfo.times) {
            return;
        }

        CalendarWrapper cal = new CalendarWrapper(BtsPubPrefs.getInstance(mActivity).getAutoMatchGuideLastTime(uid));
        CalendarWrapper current = new CalendarWrapper(System.currentTimeMillis());
        // Returns when the current day of month equals the day of month stored for the last show.
        if (current.getDayOfMonth() == cal.getDayOfMonth()) {
            return;
        }

        if (recommendTip == null) {
            GuideTooltip.Builder builder = publishView.buildGuideTarget(new GuideTooltip.Builder(mActivity), 1);
            if (builder == null) {
                return;
            }

            recommendTip = builder.setText(tipInfo.message)
                    .setArrowDirection(2).setGravity(1).setCancelable(true).setAutoDismiss(false)
                    .setTextSize(15).setOffset(-13).build();
        }

        if (!recommendTip.isShowing()) {
            // Drawn 30dp lower than the anchor. Each show stores the time and bumps the count, for
            // example from 1 to 2.
            recommendTip.showWithOffset(0, ViewUtils2.dp2px(mActivity, 30f));
            BtsPubPrefs.getInstance(mActivity).setAutoMatchGuideLastTime(uid, System.currentTimeMillis());
            BtsPubPrefs.getInstance(mActivity).setAutoMatchGuideShowTimes(uid, ++count);
        }
    }

    public void dismissRecommendTip() {
        if (recommendTip != null && recommendTip.isShowing()) {
            recommendTip.dismiss();
        }
    }

    /**
     * Lets the page host receive the computed title; a plain SugCallback gets none.
     */
    public interface TitleCallback extends SugCallback {
        void setTitle(String title);
    }

    @NonNull
    @Override
    protected String formatAreaValue(int seats) {
        // Zero or negative seats give an empty string; 2 seats give the seat format filled with 2.
        return seats <= 0 ? "" : ResourceStrings.getFormattedString(R.string.bts_seat_format, seats);
    }

    @Override
    public void releaseDialogs() {
        // The picker exists only when checking is on, so it is released only then, and only while
        // the activity is alive.
        if (mNeedCheck && isActivityAlive()) {
            mCheckHelper.releasePicker();
        }
    }

    @Override
    protected void onReorderReady() {
        publishView.setGuideVisibility(1, View.VISIBLE);
        if (!loaded) {
            loaded = true;
            // Map padding is set up only on the first reorder-ready call.
            publishView.updateMapPadding();
        }
        // Uses the auto-match info already cached in the store, with no new fetch.
        showAutoMatch(BtsPubDrvStore.getDrvInstance().getAutoMatchInfo());
    }

    @Override
    protected void refreshPublish(boolean initData) {
        // The current location goes to the view, and initData passes through unchanged.
        publishView.updateLocation(LocationHelper.getLocation(), initData);
    }

    @Override
    public void onFieldChanged(int area, int src, String text, boolean unset) {
        // Area 3 is the auto-match row. Only its loading state follows the stored status (2 means
        // on), and the base handler is skipped.
        if (3 == area) {
            publishView.setAutoMatchLoading(2 == BtsPubDrvStore.getDrvInstance().getAutoMatchStatus());
        } else {
            super.onFieldChanged(area, src, text, unset);
        }
    }

    @Override
    public void onAction(int area, int action, String tag) {
        if (3 == area) {
            PublishTracker.trackAutoWay("beat_d_nova_srch_autoway_ck");
            // Toggles the status: 2 becomes 1 and any other value becomes 2. The new value is kept
            // in memory and also persisted through saveStationSeat.
            int status = 2 == BtsPubDrvStore.getDrvInstance().getAutoMatchStatus() ? 1 : 2;
            BtsPubDrvStore.getDrvInstance().setAutoMatchStatus(status);
            BtsPubDrvStore.getDrvInstance().saveStationSeat(mActivity, status);
        } else {
            // Actions 4 and 2 are only tracked here; the base class still handles every action.
            if (4 == action) {
                PublishTracker.trackEvent("beat_d_ylw_srch_time_ck");
            } else if (2 == action) {
                PublishTracker.trackEvent("beat_d_ylw_srch_tosug_ck");
            }
            super.onAction(area, action, tag);
        }
    }

    @Override
    protected void applySug(final @NonNull Address sug, boolean portMap) {
        super.applySug(sug, portMap);
        // Tracked after the base class has applied the sug address.
        PublishTracker.trackTripType(false, "beat_d_ylw_srch_to_ck");
    }

    @Override
    @NonNull
    protected BtsSugLauncher buildSugParam(boolean sugSearch) {
        // Cross-city is set only for the port picker (not sug search) when the store has valid
        // info, and the hint matches the picker type.
        return super.buildSugParam(sugSearch)
                .setCrossCity(!sugSearch && BtsPubDrvStore.getDrvInstance().isValidInfo())
                .setSearchHint(sugSearch ? BtsSugHelper.getSearchHint(false) : BtsSugHelper.getPortHint(false));
    }

    @Override
    protected void onIntentResult(@NonNull Intent data, int resultCode) {
        // A cancelled or failed sug result is only tracked and leaves the address unchanged.
        if (Activity.RESULT_OK != resultCode) {
            PublishTracker.trackEvent("beat_d_ylw_srch_frmsug_ck");
        } else {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            Address address = new Address(result.address);
            // validateAddress may return null, and then the view keeps its current address.
            address = validateAddress(address, "起点sug页");
            if (address != null) {
                publishView.updateAddress(address);
            }
        }
    }

    /**
     * 有方案跳转
     *
     * @param routeInfo 页面路由信息
     */
    private void applyRouteInfo(@NonNull BtsOrderListRouteInfo routeInfo) {
        // Clears the current source's data and tells publish listeners to refresh before the new
        // route state is saved.
        BtsPubDrvStore.getDrvInstance().clearData(BtsPubDrvStore.getDrvInstance().getAddressFrom(), true);
        PublishListenerHub.getInstance().dispatchRefresh();
        // The station flag is true when the two city ids differ, for example 1 and 2.
        BtsPubDrvStore.getDrvInstance().saveStationFlag(mActivity, routeInfo.fromCityId != routeInfo.toCityId);
        BtsPubDrvStore.getDrvInstance().saveSeatNumberIfNeeded();
        PsgPublishNavigator.openDriverOneWayList(mActivity, routeInfo);

        // When the response carries an auto-match result, its status (2 if opened, else 1) is
        // persisted, and any fail message is logged and shown as a toast.
        if (routeInfo.mAutoMatchOpenResult != null) {
            BtsOrderListRouteInfo.BtsAutoMatchResult result = routeInfo.mAutoMatchOpenResult;
            int autoStatus = result.hasOpened ? 2 : 1;
            BtsPubDrvStore.getDrvInstance().saveStationSeat(mActivity, autoStatus);
            if (!TextUtils.isEmpty(result.failMessage)) {
                LogUtils2.info(getLogTag(), result.failMessage);
                ToastHelper.showShortInfo(mActivity, result.failMessage);
            }
        }

        // Finishing comes last, after the driver list has been opened.
        mActivity.finish();
    }

    private void publishRoute() {
        // finishPublish hides this loading view on both the success and failure paths.
        showLoading(true);
        LogUtils2.info("BtsDriverPublishActivity", "@publishRoute, start publish route...");

        BtsPubDrvStore.getDrvInstance().publishRoute(new
            BtsPubResponseListener(BtsOrderListRouteInfo.class) {
            @Override
            public void onFailure2(@NonNull BtsBaseObject object) {
                handleFailure((BtsOrderListRouteInfo) object);
            }

            @Override
            public void onSuccess2(@NonNull BtsBaseObject object) {
                handleSuccess((BtsOrderListRouteInfo) object);
            }

            private void finishPublish(BtsOrderListRouteInfo response) {
                showLoading(false);

                if (response != null) {
                    // The result is tracked only when a response object exists.
                    PublishTracker.trackSearchClosest(response.errNo, getPublishMode());
                }
            }

            public void handleSuccess(@NonNull
             BtsOrderListRouteInfo routeInfo) {
                // The base success handling runs before the loading view is hidden and before
                // navigation.
                super.onSuccess2(routeInfo);
                finishPublish(routeInfo);
                applyRouteInfo(routeInfo);

                PlatformService reporter = FrameworkServiceCache.loadImpl(PlatformService.class);
                String balance = String.valueOf(259);
                String str = "routeId=" + routeInfo.routeId;
                // Reported after navigation with the new route id in the payload.
                reporter.reportAlways(balance, 1, "bts_d_publish_route", str);
            }

            public void handleFailure(@NonNull
             BtsOrderListRouteInfo errInfo) {
                super.onFailure2(errInfo);
                finishPublish(errInfo);

                PublishResultHandler.handleRouteError(mActivity, errInfo, new PublishResultHandler
                        .RetryCallback() {
                    @Override
                    public void onRetry() {
                        // On retry the setup timestamp is reset to 0; the route is not published
                        // again from here.
                        BtsPubDrvStore.getDrvInstance().setSetupTimeStamp(0L, true);
                    }
                });
            }
        }, publishView.isAutoMatchVisible());
    }

    @Override
    public void onUpdate() {
        // The first tip closes on every update attempt, even when the checks below stop the
        // publish.
        if (firstTip != null && firstTip.isShowing()) {
            firstTip.dismiss();
            firstTip = null;
        }

        // Nothing is tracked or sent when the page fields fail the check.
        if (!checkCanPublish()) {
            return;
        }

        PublishTracker.trackSearchCall(getPublishMode());
        publishRoute();
    }

    @Override
    public boolean isPassenger() {
        return false;
    }

    @NonNull
    @Override
    public PubAreaController getPubArea() {
        // The view controller also serves as the publish area.
        return publishView;
    }

    @Override
    protected void fillPubArea(boolean moved) {
        // Once loaded, a refill happens only after the map has moved; each refill also reloads the
        // picker items.
        if (!moved && loaded) {
            return;
        }

        super.fillPubArea(moved);
        mCheckHelper.loadPickerItems();
    }

    private void showNoteInfo(@Nullable BtsDriverRecommendTime response) {
        // A missing response or note clears the note from the view.
        if (response == null || null == response.noteInfo) {
            publishView.showDriverNote((BtsNewNoteInfo.BtsNewRichInfo) null);
            return;
        }

        // getNoteInfo picks the note using the value stored in prefs for this note id. A shown
        // note then has its id saved through the store.
        BtsNewNoteInfo.BtsNewRichInfo noteInfo = response.noteInfo.getNoteInfo(
                BtsPubPrefs.getInstance(mActivity).getNoteInfo(response.noteInfo.id));
        if (noteInfo == null || TextUtils.isEmpty(noteInfo.message)) {
            publishView.showDriverNote((BtsNewNoteInfo.BtsNewRichInfo) null);
        } else {
            publishView.showDriverNote(noteInfo);
            BtsPubDrvStore.getDrvInstance().saveNoteShown(mActivity, response.noteInfo.id);
        }
    }

    private void showAutoMatch(@Nullable BtsDriverRecommendTime.BtsAutoMatchInfo autoMatchInfo) {
        // Nothing is shown until the store reports setup as complete.
        if (!BtsPubDrvStore.getDrvInstance().isSetupComplete()) {
            return;
        }

        int cachedStatus = BtsPubDrvStore.getDrvInstance().getAutoMatchStatus();
        // Worked out from the cached status before it is rewritten below, so the view gets the
        // earlier on/off state.
        boolean autoMatched = (2 == cachedStatus);
        if (autoMatchInfo == null) {
            publishView.showAutoMatch(null, autoMatched);
            return;
        }

        boolean servOpen = autoMatchInfo.isAutoMatchOpen;
        // A local choice overrides the server flag: status 1 forces it closed and status 2 forces
        // it open. Any other status keeps isAutoMatchOpen.
        if (1 == cachedStatus) {
            servOpen = false;
        } else if (2 == cachedStatus) {
            servOpen = true;
        }
        boolean forceOpen = autoMatchInfo.getForceOpened(servOpen);
        int forceStatus = forceOpen ? 2 : 1;
        // The final forced state is stored both in memory and persistently, as 2 for on and 1 for
        // off.
        BtsPubDrvStore.getDrvInstance().setAutoMatchStatus(forceStatus);
        BtsPubDrvStore.getDrvInstance().saveStationSeat(mActivity, forceStatus);

        // When the row cannot be shown, the area is refilled through the base fillPubArea, which
        // skips this class's loaded check, and the show is tried once more.
        if (!publishView.showAutoMatch(autoMatchInfo, autoMatched)) {
            super.fillPubArea(false);
            publishView.showAutoMatch(autoMatchInfo, autoMatched);
        }
        showRecommendTip(autoMatchInfo.tips);
    }

    @Override
    public void onDismissTimeout() {
        // Recommended times are fetched only while no time is set.
        if (!BtsPubDrvStore.getDrvInstance().isTimeUnset()) {
            return;
        }

        BtsPubDrvStore.getDrvInstance().fetchRecommendTime(new BtsPubResponseListener(BtsDriverRecommendTime.class) {
            @Override
            protected void onFailure2(@NonNull BtsBaseObject object) {
                handleFailure((BtsDriverRecommendTime) object);
            }

            @Override
            protected void onSuccess2(@NonNull BtsBaseObject object) {
                handleSuccess((BtsDriverRecommendTime) object);
            }

            protected void handleSuccess(@NonNull BtsDriverRecommendTime response) {
                super.onSuccess2(response);

                // interval is in seconds: 30 gives 30000 ms, and zero or less falls back to 60000
                // ms for task 1.
                long loopTime = response.interval > 0 ? response.interval * 1000 : 60000L;
                mTaskRunner.scheduleTask(1, loopTime);

                // Pickers are refreshed first, then the note and auto-match row, and the reorder
                // time is set last.
                mCheckHelper.refreshPickers();
                showNoteInfo(response);
                showAutoMatch(response.autoMatchInfo);
                setReorderTime(response);
            }

            protected void handleFailure(@NonNull BtsDriverRecommendTime response) {
                super.onFailure2(response);
                // On failure the option list is cleared before the refresh, so the pickers show no
                // stale options.
                BtsPubDrvStore.getDrvInstance().clearOptionList();
                mCheckHelper.refreshPickers();
            }
        });
    }

    @Override
    public void onStartDragging() {
        // Shows the loading text while the map is dragged and turns off the check flag.
        setDisplayText(true, true, ResourceStrings.getString2(R.string.bts_driver_departure_loading));
        mNeedCheck = false;
    }

    @Override
    public void onDepartureLoading() {
    }

    @Override
    public void onDepartureChanged(@Nullable DepartureAddress address) {
        // A null departure is ignored; otherwise it is stored as the start address and tracked.
        if (address != null) {
            Address addr = new Address(address.getAddress());
            BtsPubDrvStore.getDrvInstance().setAddress(addr, true, false);
            PublishTracker.trackSearchFrom(1);
        }
    }

    @Override
    public void onFetchAddressFailed() {
        // The error text appears only when no start address is set, so an address already shown
        // stays in place.
        if (BtsPubDrvStore.getDrvInstance().isAddressUnset(true)) {
            setDisplayText(true, true, ResourceStrings.getString2(R.string.bts_driver_departure_load_error));
        }
    }

}
