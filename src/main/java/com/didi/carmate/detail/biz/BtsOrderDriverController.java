/*
 * Runs the order detail page for the side that claims an order. It adds to the base controller's
 * data, view and map handling the flows that send the strive request, confirm reaching the start
 * point, send the free-order request and send the remind-pay request. A strive starts at
 * showNextAlert, which walks a fixed chain of dialogs: count alert, guide page, departure-time
 * picker, carpool confirm, invite popup, plain confirm. On confirm each dialog re-enters the chain
 * or calls strive; on cancel it calls resetStriveFlags. The boolean fields record which steps of
 * the current chain are done, and server replies come back through LoadingCallback subclasses that
 * branch on errNo. Most user actions also send a tracking event built from the detail store.
 */
package com.didi.carmate.detail.biz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsOrderCheck;
import com.didi.galrotra.common.net.anticheat.LoadingCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.DateTimePickerMenu;
import com.didi.carmate.common.widget.TimePickerModelAdapter;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.navi.NaviLocationUtil;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.detail.R;
import com.didi.galrotra.detail.biz.BtsOrderBaseController;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.common.GuideListener;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.store.StoreHolderImpl;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.carmate.detail.net.model.BtsCheckTimeResp;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsNightTimeRange;
import com.didi.carmate.detail.net.model.BtsOrderDriverStriveResult;
import com.didi.carmate.detail.net.model.BtsOrderInfoModel;
import com.didi.galrotra.detail.net.request.BtsCheckSetupTimeRequest;
import com.didi.galrotra.detail.net.request.BtsDriverConfirmReachRequest;
import com.didi.galrotra.detail.net.request.BtsDriverFreeOrderRequest;
import com.didi.galrotra.detail.net.request.BtsDriverRemindPayRequest;
import com.didi.galrotra.detail.net.request.BtsDriverStriveRequest;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.detail.view.BtsNavingFragment;
import com.didi.carmate.detail.view.widget.InvitePopup;
import com.didi.carmate.detail.view.widget.StriveConfirmPopup;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didichuxing.diface.core.DiFaceResult;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.profile.api.RouteApiService;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsOrderDriverController extends BtsOrderBaseController implements ExtraKeys.ResultCallback, GuideListener {
    /**
     * Tag under which handleDataReceived's sibling, the arrive callback, posts a LatLng(0, 0) on
     * the controller's event bus after an arrive-at-start reply that carries no alert. It is
     * public so subscribers in other classes can listen on the same tag.
     */
    public static final String striveOrderTag = "strive_order";
    /**
     * Spinner created only in handleCarpoolerClick, when the newly selected carpooler order has no
     * detail model yet. Both handleDataReceived and onFinished dismiss it, so it closes whether
     * the load succeeds or fails.
     */
    @Nullable
    private BtsDialog loadingDialog;
    /**
     * Set true by a successful strive, and by the 20040–20049 failure codes when they carry
     * orderInfo. It is never set back to false here. While it is true, confirmFinish opens the
     * AppBridge activity with CLEAR_TOP instead of running the base finish.
     */
    private boolean striveSucceeded;
    /**
     * True while the detail of another carpooler's order is being loaded. The next
     * handleDataReceived switches to the detail view before the base handling, shows the detail
     * bar afterward if it is collapsed, and then clears this flag.
     */
    private boolean waitingForDetail = false;
    /**
     * Set only when a strive failure shows packAlertInfo. It is never cleared here, so from then
     * on handleDataReceived stops showing the model's invalidAlert dialog for the life of this
     * controller.
     */
    private boolean invalidAlertShown = false;
    /**
     * Set when the invite popup reports a sent invite. In the strive chain it makes
     * shouldShowInvite and shouldConfirmStrive false, so neither the invite popup nor the plain
     * confirm appears again until resetStriveFlags.
     */
    private boolean inviteConfirmed;
    /**
     * Set when the night-departure dialog's negative button is pressed, which carries the continue
     * text. Once set, shouldConfirmStrive returns false, so the plain strive confirm is skipped
     * for the rest of this chain.
     */
    private boolean nightTimeCancelled = false;
    /**
     * Set when the picker returns a time, which makes shouldPickTime false. While set, the strive
     * request, the invite popup and the strive confirm text use the store's selected time. It is
     * cleared again when a night time is rejected, and by resetStriveFlags.
     */
    private boolean timeSelected = false;
    /**
     * Set by a status push for the current order. The next non-navigating updateViews then skips
     * its status-12 rebind and clears this flag, so only the first update after a push is
     * affected.
     */
    private boolean orderStatusChanged = false;
    /**
     * Set just before the carpool confirm popup opens, so that when its confirm re-enters
     * showNextAlert the carpool step is passed over. It also disables the plain confirm through
     * shouldConfirmStrive.
     */
    private boolean carpoolConfirmShown;
    /**
     * Makes the numAlertInfo dialog appear at most once per chain. Its positive button re-enters
     * showNextAlert, and this flag sends that second pass on to the following steps.
     */
    private boolean kidSeatAlertShown = false;
    /**
     * Set when updateViews only moved map points because navigation was running.
     * onNaviStatusChanged uses it to redo a full updateViews once navigation changes, and clears
     * it when the map is no longer showing.
     */
    private boolean mapRouteShowing = false;
    /**
     * Dialog shown when an arrive-at-start reply carries an alert. Either button sets this back to
     * null. updateViews dismisses the dialog as soon as the order status is no longer 21.
     */
    @Nullable
    private BtsDialog arriveStartDialog = null;

    /**
     * Constant 1 that onConfirmClick passes to OrderStatusUtils.normalizeStatus as the second
     * argument, next to the raw order status.
     */
    @Override
    public int getStatusCode() {
        return 1;
    }

    /**
     * Takes the store holder and hosting activity and passes them straight to the base controller;
     * no state of its own is prepared here.
     */
    public BtsOrderDriverController(StoreHolder store, BtsDetailPageActivity act) {
        super(store, act);
    }

    /**
     * While navigation is running and a model exists, only the map points are pushed to
     * mapController, and the base view refresh is skipped entirely. Otherwise the base refresh
     * runs, and then the conditional rebind and the arrive-dialog cleanup follow.
     */
    @Override
    protected void updateViews(@Nullable BtsDetailModel model, boolean noNetUpdate) {
        if (model != null && mapController.isNaving()) {
            mapRouteShowing = true;
            mapController.updateMapPoints(model.mapPoints, noNetUpdate);
        } else {
            super.updateViews(model, noNetUpdate);

            // The rebind for status 12 is skipped on updates without a network source and on the
            // first update after a status push. For a valid store at status 12 it calls
            // bindController(this, 4), the same call handleCarpoolerClick makes when it needs a
            // model that is not loaded.
            if (!orderStatusChanged && !noNetUpdate) {
                if (getDetailStore().isValid() && getDetailStore().getStatus() == 12) {
                    getDetailStore().bindController(this, 4);
                }
            }
            orderStatusChanged = false;

            // The arrive-at-start alert belongs only to status 21. Any refresh that shows another
            // status closes a dialog still left open.
            if (getDetailStore().getStatus() != 21 && arriveStartDialog != null) {
                arriveStartDialog.dismiss();
            }
        }
    }

    /**
     * Repeats a full updateViews only when the last update went to the map path. If the map is
     * then gone, mapRouteShowing is cleared so later navigation events do not trigger more
     * refreshes.
     */
    @Override
    public void onNaviStatusChanged(BtsNavingFragment.NaviEvent event) {
        super.onNaviStatusChanged(event);
        if (mapRouteShowing) {
            updateViews(getDetailStore().getDetailModel(), false);
            if (!isMapShowing()) {
                mapRouteShowing = false;
            }
        }
    }

    /**
     * Registers this controller with the shared EventDispatcher after the base creation step.
     * onDestroy3 removes it, and the two calls must stay paired so a destroyed controller gets no
     * status callbacks.
     */
    @Override
    public void onCreate2() {
        super.onCreate2();
        DetailStateManager.EventDispatcher.getInstance().addStatusListener(this);
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        DetailStateManager.EventDispatcher.getInstance().removeStatusListener(this);
    }

    /**
     * Pushes for other orders run through the base handling only. A push whose orderId matches the
     * store marks the next updateViews as push-driven.
     */
    @Override
    public void onOrderStatusEvent(BtsOrderStatusChangedMsg o) {
        super.onOrderStatusEvent(o);

        if (TextUtils.equals(o.orderId, getDetailStore().getOrderId())) {
            orderStatusChanged = true;
        }
    }

    /**
     * A new intent carrying a different ORDER_ID leaves navigation and the map and switches to the
     * detail view. It then goes through showCarpooler with a Carpooler that holds only that
     * orderId, so the usual track, slide and select path loads the order. The same id changes
     * nothing beyond the base handling.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        String orderId = intent.getStringExtra("ORDER_ID");
        LogUtils2.info(ReusableStringBuilder.getInstance().append("onNewIntent orderId->").append(orderId).toString());
        if (!TextUtils.equals(orderId, getDetailStore().getOrderId())) {
            switchToDetail();
            finishMapNavi();

            BtsDetailModel.Carpooler carpooler = new BtsDetailModel.Carpooler();
            carpooler.orderId = orderId;
            showCarpooler(carpooler);
        }
    }

    /**
     * Runs on every detail load. It records the guide id, reopens the detail view when a carpooler
     * switch was waiting, runs the base handling, closes the spinner, may show the invalid-order
     * alert, pushes the package's top order id, and for background loads sends the page-show
     * tracking event. It returns at once while no host activity exists.
     */
    @Override
    public void handleDataReceived(@NonNull BtsDetailModel model, boolean background) {
        if (getHostActivity() == null) {
            return;
        }

        // Saves the guide id per order for use elsewhere. When the model has no guide, a blank id
        // is written instead, so an id from an earlier load of the same order does not stay
        // behind.
        if (model != null && model.guideStrive != null) {
            AppPrefs.getInstance(getHostActivity()).saveStriveGuideIdForIm(getDetailStore().getOrderId(), model.guideStrive.id);
        } else {
            AppPrefs.getInstance(getHostActivity()).saveStriveGuideIdForIm(getDetailStore().getOrderId(), "");
        }
        // The switch to the detail view has to happen before super.handleDataReceived so the
        // loaded data is bound into the detail view. The detail bar is shown only after the base
        // handling, in the second waitingForDetail block.
        if (waitingForDetail) {
            switchToDetail();
        }
        super.handleDataReceived(model, background);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (waitingForDetail) {
            waitingForDetail = false;
            if (!commonController.isDetailInfoExpanded()) {
                commonController.showDetailBar(null);
            }
        }

        // Shown at most once per load and never after invalidAlertShown was set. Positive either
        // reloads with page state 4 or, when the group status is 3, removes invalidAlert from the
        // stored model so later handling of the same model skips it. Negative closes the activity.
        if (!invalidAlertShown && model != null && model.invalidAlert != null && getHostActivity() != null
                && getHostActivity().isViewValid()) {
            BtsDialogFactory.create(getHostActivity(), model.invalidAlert.message,
                    model.invalidAlert.confirmBtn, model.invalidAlert.cancelBtn,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            if (getDetailStore().getGroupStatus() != 3) {
                                BtsOrderDriverController.this.setPageState(4);
                            } else if (getDetailStore().getDetailModel() != null) {
                                getDetailStore().getDetailModel().invalidAlert = null;
                            }
                        }

                        @Override
                        public void onNegative() {
                            getHostActivity().finish();
                        }
                    }).show("");
        }

        // For package orders, a non-empty topOrderId is handed to BtsDetailLauncher.pushTopOid
        // each time data arrives.
        if (getDetailStore().getState().hasPackageOrder) {
            if (!TextUtils.isEmpty(getDetailStore().getState().topOrderId) && getHostActivity() != null) {
                BtsDetailLauncher.pushTopOid(getHostActivity(), getDetailStore().getState().topOrderId);
            }
        }

        // Only background loads send a show event. A package id gives the package event. A model
        // with carpoolers gives the order event with cp_status 1 when there are more than one, and
        // a sort value in that case. Otherwise a plain order event is sent.
        if (background) {
            if (!TextUtils.isEmpty(getDetailStore().getState().packageId)) {
                OmegaTracker.createEventBuilder("beat_d_x_pack_detail_sw").putParam("package_id", getDetailStore().getState().packageId)
                        .putParam("group_status", getDetailStore().getGroupStatus())
                        .putParam("from", getDetailStore().getState().from)
                        .putParam("route_id", getDetailStore().getRouteId()).send();
            } else if (model.hasCarpooler()) {
                OmegaTracker.EventBuilder builder = null;
                if (model.carpoolers != null) {
                    builder = OmegaTracker.createEventBuilder("beat_d_x_order_x_sw").putParam("order_id", getDetailStore().getOrderId())
                            .putParam("status", getDetailStore().getTrackStatus())
                            .putParam("from", getDetailStore().getState().from)
                            .putParam("mode", getDetailStore().getCityId())
                            .putParam("cp_status", model.carpoolers.orders.size() > 1 ? 1 : 0);
                }
                // The sort parameter is added only when the carpool holds two or more orders. For
                // three orders, cp_status is 1 and sort is getCarpoolerIndex().
                if (model.carpoolers.orders.size() > 1 && builder != null) {
                    builder.putParam("sort", getCarpoolerIndex());
                }
                if (builder != null) {
                    builder.send();
                }
            } else {
                OmegaTracker.createEventBuilder("beat_d_x_order_x_sw").putParam("from", getDetailStore().getState().from)
                        .putParam("order_id", getDetailStore().getOrderId()).putParam("status", getDetailStore().getTrackStatus())
                        .putParam("mode", getDetailStore().getCityId()).send();
            }
        }
    }

    /**
     * Closes the carpooler spinner whenever a load finishes, which also covers failures that never
     * reach handleDataReceived.
     */
    @Override
    public void onFinished(boolean isPullToRefresh, int status, @Nullable String errMsg) {
        super.onFinished(isPullToRefresh, status, errMsg);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reacts only to free_order actions. The confirm flow runs only when the action is enabled,
     * but the click event is sent either way, with 1 or 0 for the enabled state and whether the
     * map is showing.
     */
    @Override
    public void handleUserAction(@NonNull BtsDetailModel.UserAction action) {
        super.handleUserAction(action);
        if (TextUtils.equals(action.type, "free_order")) {
            if (action.enable) {
                confirmFree(action.alert);
            }
            OmegaTracker.createEventBuilder("beat_d_x_order_free_ck").putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getTrackStatus())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("native", (isMapShowing() ? 1 : 0))
                    .putParam("", action.enable ? 1 : 0).send();
        }
    }

    /**
     * Despite the name, this handles a horizontal card swipe between carpoolers. It finds the
     * current passenger's position in the carpool list with a probe Carpooler that holds only
     * userInfo.id, so the match depends on Carpooler.equals. When indexOf returns -1 nothing is
     * tracked or slid.
     */
    @Override
    public void setImEnabled(boolean toRight) {
        super.setImEnabled(toRight);
        LogUtils2.info(ReusableStringBuilder.getInstance().append("onCardScroll->").append(toRight).toString());
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().hasCarpooler()) {
            BtsDetailModel.Carpooler target = new BtsDetailModel.Carpooler();
            target.userId = getDetailStore().getDetailModel().userInfo.id;
            BtsDetailModel.Carpooler selected = null;
            int index = getDetailStore().getDetailModel().carpoolers.orders.indexOf(target);
            int count = getDetailStore().getDetailModel().carpoolers.orders.size();
            int bannerIndex = 0;
            int currIndex = index;
            if (index != -1) {
                // bannerIndex ends up as the 1-based position of the target card. With three
                // orders and index 1: a right swipe selects orders[2] with bannerIndex 3, and a
                // left swipe selects orders[0] with bannerIndex 1. At either end, selected stays
                // null and bannerIndex stays 0.
                if (toRight && index < count - 1) {
                    bannerIndex = index + 2;
                    selected = getDetailStore().getDetailModel().carpoolers.orders.get(index + 1);
                } else if (!toRight && index > 0) {
                    selected = getDetailStore().getDetailModel().carpoolers.orders.get(index - 1);
                    bannerIndex = currIndex;
                }
                // Package pages send the slide event even when the swipe hit an end and selected
                // is null, with sort 0 in that case. Non-package pages send their event only when
                // a target exists.
                if (getDetailStore().getState().hasPackageOrder) {
                    OmegaTracker.createEventBuilder("beat_d_x_pack_slide_ck").putParam("package_id", getDetailStore().getState().packageId)
                            .putParam("group_status", getDetailStore().getGroupStatus()).putParam("mode", getDetailStore().getCityId())
                            .putParam("from", getDetailStore().getState().from)
                            .putParam("route_id", getDetailStore().getRouteId())
                            .putParam("sort", bannerIndex).send();
                } else if (selected != null) {
                    // The target's status comes from its own StoreHolder when findOrder knows that
                    // order and its orderInfo is loaded; otherwise the new_status parameter is an
                    // empty string.
                    StoreHolder store = null;
                    String status = "";
                    if (getDetailStore().getStoreImpl() != null) {
                        store = getDetailStore().getStoreImpl().findOrder(selected.orderId);
                    }
                    if (store != null && store.getDetailModel() != null && store.getDetailModel().orderInfo != null) {
                        status = store.getDetailModel().orderInfo.status + "";
                    }
                    OmegaTracker.createEventBuilder("beat_d_x_order_slide_ck").putParam("old_sort", getCarpoolerIndex())
                            .putParam("old_order_id", getDetailStore().getOrderId())
                            .putParam("old_status", getDetailStore().getStatus())
                            .putParam("mode", getDetailStore().getCityId())
                            .putParam("new_sort", getCarpoolerSort(selected))
                            .putParam("new_order_id", selected.orderId)
                            .putParam("new_status", status).send();
                }
                // Only a real target triggers the slide, so a swipe past the first or last card
                // tracks but leaves the page as it is.
                if (selected != null) {
                    slideToCarpooler(selected);
                }
            }
        }
    }

    /**
     * Starts the detail bar's hide animation and performs the actual switch from onAnimationEnd.
     * The selected carpooler is therefore applied only after the bar has finished hiding.
     */
    private void slideToCarpooler(@NonNull final BtsDetailModel.Carpooler carpooler) {
        LogUtils2.info("");
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator arg0) {
                super.onAnimationStart(arg0);
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                handleCarpoolerClick(carpooler);
            }
        };

        BtsOrderDriverController.this.commonController.hideDetailBar(listener);
    }

    /**
     * Returns the 1-based position of the given carpooler, or -1 when there is no model, no
     * carpool list or no argument. An entry missing from the list yields 0, because indexOf
     * returns -1 and the method adds one.
     */
    private int getCarpoolerSort(BtsDetailModel.Carpooler selected) {
        int index = -1;
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().hasCarpooler() && selected != null && getDetailStore().getDetailModel().carpoolers != null && getDetailStore().getDetailModel().carpoolers.orders != null) {
            index = getDetailStore().getDetailModel().carpoolers.orders.indexOf(selected);
            index++;
        }
        return index;
    }

    /**
     * Overrides the base showCarpooler only to send a tracking event and start the slide. The base
     * showCarpooler itself runs later in handleCarpoolerClick, after the hide animation.
     */
    @Override
    public void showCarpooler(@NonNull BtsDetailModel.Carpooler carpooler) {
        LogUtils2.info("BtsOrderDriverController onCarpoolerClick");
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerSort(carpooler)).putParam("mode", getDetailStore().getCityId()).send();
        } else {
            StoreHolder store = null;
            String status = "";
            if (getDetailStore().getStoreImpl() != null) {
                store = getDetailStore().getStoreImpl().findOrder(carpooler.orderId);
            }
            if (store != null && store.getDetailModel() != null && store.getDetailModel().orderInfo != null) {
                status = store.getDetailModel().orderInfo.status + "";
            }
            OmegaTracker.createEventBuilder("").putParam("old_sort", getCarpoolerIndex())
                    .putParam("old_order_id", getDetailStore().getOrderId())
                    .putParam("old_status", getDetailStore().getStatus()).putParam("new_sort", getCarpoolerSort(carpooler))
                    .putParam("new_order_id", carpooler.orderId)
                    .putParam("new_status", status).putParam("mode", getDetailStore().getCityId()).send();
        }
        slideToCarpooler(carpooler);
    }

    /**
     * Called when the hide animation ends. It runs the base showCarpooler; for a different order
     * it selects that order in the shared StoreHolderImpl, refreshes the map and resets the bar.
     * It then either waits for a load or replays the cached model. For the current order it only
     * switches back to the detail view.
     */
    private void handleCarpoolerClick(@NonNull BtsDetailModel.Carpooler carpooler) {
        LogUtils2.info("onCpClickImpl");
        super.showCarpooler(carpooler);
        if (!TextUtils.equals(carpooler.orderId, getDetailStore().getOrderId())) {
            final StoreHolderImpl store = getDetailStore().getStoreImpl();
            if (store != null) {
                store.selectOrder(carpooler.orderId);
                refreshMapView();
                commonController.resetBar();
                // Once selectOrder has run, getDetailStore() reflects the new order. A null model
                // means the data must be fetched: the spinner opens, waitingForDetail is set so
                // handleDataReceived restores the view, and bindController(this, 4) is called.
                if (getDetailStore().getDetailModel() == null) {
                    if (getHostActivity() != null) {
                        loadingDialog = BtsDialogFactory.createLoading(
                                getHostActivity(), ResourceStrings.getString2(R.string.bts_common_loading_data), false);
                        if (loadingDialog != null) {
                            loadingDialog.show("");
                        }
                        waitingForDetail = true;
                        getDetailStore().bindController(this, 4);
                    }
                } else {
                    // With a cached model the page is first rebuilt from it, with background false
                    // so no show event fires, and then requestDetail asks for fresh data. The
                    // nested post lets showDetailBar run only after the posted work above has
                    // finished.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToDetail();
                            handleDataReceived(getDetailStore().getDetailModel(), false);
                            requestDetail();
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    commonController.showDetailBar(null);
                                }
                            });
                        }
                    });
                }
            }
        } else {
            switchToDetail();
        }
    }

    /**
     * Runs the bottom-button action for the normalized status, with -1 passed in when orderInfo is
     * missing. Every call past the null-model check sends beat_d_x_order_bottom_ck, including
     * unmatched statuses. Status 0 starts the strive chain, 12 runs onClosed, 21 confirms arrival
     * with the GPS check and 22 opens the remind-pay dialog.
     */
    @Override
    public void onConfirmClick(String orderId) {
        super.onConfirmClick(orderId);

        if (getDetailStore().getDetailModel() == null) {
            LogUtils2.warn("onBottomClick: detail data is NULL.");
            return;
        }
        int status = OrderStatusUtils.normalizeStatus(getDetailStore().getDetailModel().orderInfo != null
                ? getDetailStore().getDetailModel().orderInfo.status : -1, getStatusCode());

        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_d_x_order_bottom_ck")
                .putParam("order_id", getDetailStore().getOrderId()).putParam("mode", getDetailStore().getCityId())
                .putParam("status", getDetailStore().getTrackStatus());
        switch (status) {
            case 0:
                // Package orders additionally send a package bottom-click event with the current
                // carpooler position, and with passenger_id when userInfo is loaded, before the
                // strive chain starts.
                if (getDetailStore().getState().hasPackageOrder) {
                    OmegaTracker.EventBuilder b = OmegaTracker.createEventBuilder("beat_d_x_pack_bottom_ck");
                    b.putParam("package_id", getDetailStore().getState().packageId)
                            .putParam("group_status", getDetailStore().getGroupStatus())
                            .putParam("from", getDetailStore().getState().from)
                            .putParam("route_id", getDetailStore().getRouteId())
                            .putParam("mode", getDetailStore().getCityId())
                            .putParam("sort", getCarpoolerIndex());

                    if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().userInfo != null) {
                        b.putParam("passenger_id", getDetailStore().getDetailModel().userInfo.id);
                    }
                    b.send();
                }
                startStrive();
                builder.putParam("", 1);
                break;
            // onClosed runs first. The tracked value is 3 when the model's cancelAlert has
            // buttonType 1, and 4 otherwise, which includes a missing cancelAlert.
            case 12:
                onClosed();
                if (getDetailStore().getDetailModel().cancelAlert != null
                        && getDetailStore().getDetailModel().cancelAlert.buttonType == 1) {
                    builder.putParam("", 3);
                    break;
                }
                builder.putParam("", 4);
                break;
            case 21:
                confirmArrive(false);
                builder.putParam("", 2);
                break;
            case 22:
                LogUtils2.debug("hkc_debug", "begin remind pay");
                share();
                break;
            default:
                break;
        }
        builder.send();
    }

    /**
     * Does nothing, not even the base action, unless the activity, the model and its cancelAlert
     * all exist. buttonType 3 routes to the remind-pay dialog; any other type falls back to the
     * base onClosed.
     */
    @Override
    protected void onClosed() {
        if (getHostActivity() == null || getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().cancelAlert == null) {
            return;
        }
        if (getDetailStore().getDetailModel().cancelAlert.buttonType == 3) {
            share();
        } else {
            super.onClosed();
        }
    }

    /**
     * After a strive has succeeded, finishing the page opens the activity class from AppBridge
     * with FLAG_ACTIVITY_CLEAR_TOP instead of the base finish.
     */
    @Override
    public void confirmFinish() {
        if (striveSucceeded && getHostActivity() != null) {
            Intent intent = new Intent(getHostActivity(), FrameworkServiceCache.loadImpl(AppBridge.class).getActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getHostActivity().startActivity(intent);
        } else {
            super.confirmFinish();
        }
    }

    @Subscriber(tag = "bts_driver_auth_finish")
    @Keep
    public void onDriverAuthFinish(String event) {
        if (getDetailStore().getStatus() == 0) {
            setPageState(4);
        }
    }

    /**
     * The event string is used as the dialog message. The dialog appears only while the host
     * exists and the map is showing, and its positive button starts navigation through
     * mapController.
     */
    @Subscriber(tag = "e_push_msg_with_nav")
    @Keep
    public void onAutoArriveMsgReceived(String event) {
        if (getHostActivity() == null) {
            return;
        }
        if (!isMapShowing()) {
            return;
        }
        BtsDialogFactory.create(getHostActivity(), AlertController.IconType.RIGHT, event,
                ResourceStrings.getString2(R.string.bts_navi_tip_dlg_confirm),
                ResourceStrings.getString2(R.string.bts_navi_tip_dlg_cancel),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        mapController.startNavi();
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("auto_nav_dlg");
    }

    /**
     * Asks for confirmation with the remind-pay strings. Only the positive button continues, to
     * showEmergencyContactGuide, which sends the request.
     */
    private void share() {
        BtsDialogFactory.create(getHostActivity(), ResourceStrings.getString2(R.string.bts_driver_remind_pay_alert_info),
                ResourceStrings.getString2(R.string.bts_driver_remind_pay_alert_commit),
                ResourceStrings.getString2(R.string.bts_driver_remind_pay_alert_cancel),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        showEmergencyContactGuide();
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("remind_pay");
    }

    /**
     * Sends BtsDriverRemindPayRequest for the current order, and only onSuccess is overridden. A
     * non-zero errNo with a message becomes a toast, an alertInfo becomes a dialog, and
     * setPageState(8) runs on every success callback, including those with a non-zero errNo.
     */
    private void showEmergencyContactGuide() {
        BtsDriverRemindPayRequest request = new BtsDriverRemindPayRequest(getDetailStore().getOrderId());
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(new ResponseCallback<BtsBaseAlertInfoObject>() {

            @Override
            public void onSuccess(BtsBaseAlertInfoObject baseObject) {
                if (baseObject != null) {
                    if (baseObject.errNo != 0 && !TextUtils.isEmpty(baseObject.errMsg)) {
                        ToastHelper.showShortInfo(getHostActivity(), baseObject.errMsg);
                    }
                }

                if (baseObject != null && baseObject.alertInfo != null) {
                    AlertDialogHelper.show(getHostActivity(), baseObject.alertInfo, "remind_pay", null);
                }

                setPageState(8);
            }
        }) {
        });
    }

    /**
     * Entry point of a normal strive. forceStrive false keeps the plain confirm dialog in the
     * chain.
     */
    private void startStrive() {
        showNextAlert(false);
    }

    /**
     * Each call shows the first pending step, and each step re-enters here or calls strive when it
     * is confirmed. Example: a carpool order with a departure config whose time is null, and no
     * count alert or guide, first gets the carpool popup. Its confirm comes back here and the
     * invite popup opens, because carpoolConfirmShown blocks that step. The invite then calls
     * strive, and the plain confirm never appears.
     */
    private void showNextAlert(final boolean forceStrive) {
        // The count alert needs a non-empty numAlertInfo message. Setting the flag first makes the
        // re-entry from its positive button skip this step.
        if (!kidSeatAlertShown && getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().numAlertInfo != null
                && !TextUtils.isEmpty(getDetailStore().getDetailModel().numAlertInfo.message)) {
            kidSeatAlertShown = true;

            OmegaTracker.createEventBuilder("beat_d_x_order_kidseat_sw").putParam("order_id", getDetailStore().getOrderId())
                    .putParam("cp_status", isCarpoolConfirmNeeded() ? 1 : 0).send();

            final BtsAlertInfo alert = getDetailStore().getDetailModel().numAlertInfo;
            BtsDialogFactory.create(getHostActivity(), alert.message, alert.confirmBtn, alert.cancelBtn,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            // Moving on keeps the caller's forceStrive value, so a chain started
                            // from openOneAlarm still skips the plain confirm.
                            showNextAlert(forceStrive);

                            OmegaTracker.createEventBuilder("beat_d_x_order_kidseat_ck")
                                    .putParam("order_id", getDetailStore().getOrderId())
                                    .putParam("cp_status", isCarpoolConfirmNeeded() ? 1 : 0)
                                    .putParam("", 2).send();
                        }

                        @Override
                        public void onNegative() {
                            // Cancelling clears all five chain flags, so the next bottom click
                            // starts again from the count alert.
                            resetStriveFlags();

                            OmegaTracker.createEventBuilder("beat_d_x_order_kidseat_ck")
                                    .putParam("order_id", getDetailStore().getOrderId())
                                    .putParam("cp_status", isCarpoolConfirmNeeded() ? 1 : 0)
                                    .putParam("", 1).send();
                        }
                    }).show("num_strive_confirm");
        } else if (shouldShowGuideStrive()) {
            // Launches the guide web page for result code 30; this method does not continue the
            // chain after launching it.
            showGuideStrive();
        } else if (shouldPickTime()) {
            // Goes through the optional server time check before the picker; the picker's result
            // re-enters the chain.
            checkDepartureTime();
        } else if (isCarpoolConfirmNeeded() && !carpoolConfirmShown) {
            showCarpoolConfirm();
        } else if (shouldShowInvite()) {
            // The invite popup calls strive directly when sent, so later steps are not revisited
            // after it.
            showInvitePopup();
        } else if (shouldConfirmStrive() && !forceStrive) {
            // Reached when no earlier step applies. forceStrive, set by openOneAlarm, skips only
            // this confirm and not the earlier steps.
            showStriveConfirm();
        } else if (!TextUtils.isEmpty(getDetailStore().getInviteOrderId())) {
            // With no dialog left, an invite order id stored by an earlier invite is sent as oid;
            // otherwise the strive goes out without one.
            strive(getDetailStore().getInviteOrderId(), null);
        } else {
            strive((String) null, null);
        }
    }

    /**
     * True only when the model has guideStrive with a non-empty h5Url and
     * AppPrefs.checkStriveGuide accepts its id and times. A times value that does not parse is
     * passed on as 0.
     */
    private boolean shouldShowGuideStrive() {
        if (getDetailStore().getDetailModel() == null) {
            return false;
        }
        BtsOperateModel model = getDetailStore().getDetailModel().guideStrive;
        if (model == null) {
            return false;
        }

        int times = ParseUtils.parseIntOrDefault(model.times, 0);
        boolean flag = !TextUtils.isEmpty(model.h5Url)
                && AppPrefs.getInstance(getHostActivity()).checkStriveGuide(model.id, times);

        return flag;
    }

    /**
     * Starts the guide page with need_hard false for result code 30. It dereferences guideStrive
     * without a check, relying on shouldShowGuideStrive having run first.
     */
    private void showGuideStrive() {
        if (getDetailStore().getDetailModel() != null) {
            BtsWebActivity.LaunchBuilder builder = new BtsWebActivity.LaunchBuilder(getHostActivity(),
                    getDetailStore().getDetailModel().guideStrive.h5Url);
            builder.putExtra("need_hard", false).startForResult(30);
        }
    }

    /**
     * Matches the hour of the given time against every configured range, with both ends inclusive.
     * With a range of 0 to 5, 05:40 has hour 5 and counts as night, while 06:00 does not.
     */
    private boolean isNightTime(BtsDepartureConfig.NightConfig config, long mills) {
        CalendarWrapper wrapper = new CalendarWrapper(mills);
        int hour = wrapper.getHour();

        for (BtsNightTimeRange range : config.range) {
            if (hour >= range.start && hour <= range.end) {
                return true;
            }
        }

        return false;
    }

    /**
     * Night checks run only when nightConfig exists and has at least one range.
     */
    private boolean hasNightConfig(BtsDepartureConfig config) {
        return config.nightConfig != null && !CollectionUtil.isEmpty(config.nightConfig.range);
    }

    /**
     * Night departures are allowed only when isNightGoing equals 1; any other value makes the
     * picker reject night times.
     */
    private boolean isNightGoingAllowed(BtsDepartureConfig.NightConfig config) {
        return 1 == config.isNightGoing;
    }

    /**
     * Shows the chosen time with weekday. The positive button, labelled as modify time, clears the
     * flags and restarts the chain, so the picker opens again. The negative button, labelled as
     * continue, keeps timeSelected and sets nightTimeCancelled, so the restarted chain skips both
     * the picker and the plain confirm.
     */
    private void showNightGoConfirm(long dateMills) {
        if (getHostActivity() == null) {
            return;
        }

        String date = DateUtil.formatDateWithWeekdayAndTime(dateMills, true);
        String msg = ResourceStrings.getFormattedString(R.string.bts_night_go_confirm, date);
        String changeTime = ResourceStrings.getString2(R.string.bts_modify_time);
        String continueTime = ResourceStrings.getString2(R.string.bts_continue_strive);

        BtsDialogFactory.create(getHostActivity(), AlertController.IconType.INFO, msg, changeTime, continueTime, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                resetStriveFlags();
                startStrive();

                OmegaTracker.createEventBuilder("beat_d_sure_nght_corrct_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }

            @Override
            public void onNegative() {
                nightTimeCancelled = true;
                startStrive();

                OmegaTracker.createEventBuilder("")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }
        }).show("night_time_alert");

        // The page-show event is sent right after the dialog is requested, so it is counted even
        // before the user answers.
        OmegaTracker.createEventBuilder("beat_d_sure_nght_page_sw")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("mode", getDetailStore().getCityId())
                .send();
    }

    /**
     * The picker step applies only when orderInfo has a departure config with a time, no time has
     * been chosen in this chain, and the order is not a package order.
     */
    private boolean shouldPickTime() {
        if (getDetailStore().getDetailModel() == null) {
            return false;
        }
        BtsOrderInfoModel orderInfo = getDetailStore().getDetailModel().orderInfo;

        boolean arrive = orderInfo != null && orderInfo.departureConfig != null
                && orderInfo.departureConfig.time != null && !timeSelected
                && !getDetailStore().getState().hasPackageOrder;

        return arrive;
    }

    /**
     * 抢单前需在邀请弹窗里确认: 非套餐单, 且本次抢单流程尚未确认过
     */
    private boolean shouldShowInvite() {
        // Besides the existing condition, the order must have a departure config; orders without
        // one skip the invite popup and go on to the plain confirm or strive.
        BtsDetailModel model = getDetailStore().getDetailModel();
        return model != null && model.orderInfo != null && model.orderInfo.departureConfig != null
                && !inviteConfirmed && !getDetailStore().getState().hasPackageOrder;
    }

    /**
     * The plain confirm is shown only if none of the night-continue, invite and carpool steps took
     * place in the current chain, so the user confirms once.
     */
    private boolean shouldConfirmStrive() {
        return !nightTimeCancelled && !inviteConfirmed && !carpoolConfirmShown;
    }

    /**
     * Needs a carpool order and a carpoolConfirmInfo from the server. The caller also checks
     * carpoolConfirmShown.
     */
    private boolean isCarpoolConfirmNeeded() {
        return getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().orderInfo != null &&
                getDetailStore().getDetailModel().orderInfo.isCarpool && getDetailStore().getDetailModel().carpoolConfirmInfo != null;
    }

    /**
     * Opens a picker built from config.time and returns at once when the activity or config is
     * missing. A chosen time is stored in the detail store. A day time continues the chain. An
     * allowed night time opens the night dialog. A forbidden night time clears timeSelected and
     * shows a toast, which ends the chain. Closing the picker resets the flags.
     */
    private void showTimePicker(@Nullable final BtsDepartureConfig config, @Nullable Activity act) {
        if (act == null || config == null) {
            return;
        }

        DateTimePickerMenu menu = new DateTimePickerMenu(act, new TimePickerModelAdapter(config.time), new DateTimePickerMenu.TimeSelectListener() {
            @Override
            public void onTimeSelected(long millis) {
                getDetailStore().setSelectedTime(millis);
                timeSelected = true;
                if (!hasNightConfig(config) || !isNightTime(config.nightConfig, millis)) {
                    startStrive();
                } else {
                    if (isNightGoingAllowed(config.nightConfig)) {
                        showNightGoConfirm(millis);
                    } else {
                        timeSelected = false;
                        ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getString2(R.string.bts_p_tip_night_not_departure));
                    }
                }

                // The selection event is sent for every chosen time, including night times that
                // are then rejected.
                OmegaTracker.createEventBuilder("beat_d_x_time_sure_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("time_op", millis)
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }
        });
        menu.setCloseCallback(new BasePopupDialog.OnCloseListener() {
            @Override
            public void onClose() {
                resetStriveFlags();

                OmegaTracker.createEventBuilder("beat_d_x_time_cancel_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }
        });
        menu.show();

        OmegaTracker.createEventBuilder("beat_d_x_time_page_sw")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("mode", getDetailStore().getCityId())
                .send();
    }

    /**
     * Nothing happens for a null alert. Both buttons reload with page state 4. Confirm then opens
     * the picker, using either the current config or the server config after updateFromOther has
     * merged the current config into it. When the current config is null, showTimePicker returns
     * without showing anything.
     */
    private void showTimeAlert(BtsAlertInfo info, final BtsDepartureConfig config) {
        if (info != null) {
            AlertDialogHelper.show(getHostActivity(), info, "", new AlertDialogHelper.Callback() {
                @Override
                public void onDialogCreated(BtsDialog dialog) {
                }

                @Override
                public void onConfirm() {
                    setPageState(4);
                    if (config == null) {
                        showTimePicker(getDepartureConfig(), getHostActivity());
                    } else {
                        config.updateFromOther(getDepartureConfig());
                        showTimePicker(config, getHostActivity());
                    }
                }

                @Override
                public void onCancel() {
                    setPageState(4);
                }
            });
        }
    }

    /**
     * Reads orderInfo.departureConfig from the current model; returns null when the model or
     * orderInfo is missing.
     */
    @Nullable
    private BtsDepartureConfig getDepartureConfig() {
        BtsDepartureConfig config = null;

        if (getDetailStore().getDetailModel() != null) {
            final BtsOrderInfoModel model = getDetailStore().getDetailModel().orderInfo;

            if (model != null) {
                config = model.departureConfig;
            }
        }
        return config;
    }

    /**
     * With no apiExtraParams the picker opens at once. Otherwise the server checks the time first.
     * Success opens the picker, and errNo 20023 shows the server's time alert with its departure
     * config. A null body shows the network error toast, and any other failure shows the system
     * error toast. getDetailModel() is non-null here, since the config came from it.
     */
    private void checkDepartureTime() {
        if (getHostActivity() == null) {
            return;
        }
        final BtsDepartureConfig config = getDepartureConfig();
        if (config == null) {
            return;
        }

        final String timeParams = getDetailStore().getDetailModel().apiExtraParams;
        if (TextUtils.isEmpty(timeParams)) {
            showTimePicker(config, getHostActivity());
        } else {
            BtsCheckSetupTimeRequest request = new BtsCheckSetupTimeRequest(timeParams, getDetailStore().getOrderId());
            request.setIsoCode(getDetailStore().getState().cityName);

            ResponseCallback<BtsCheckTimeResp> callback = new ResponseCallback<BtsCheckTimeResp>() {
                @Override
                public void onSuccess(BtsCheckTimeResp data) {
                    super.onSuccess(data);
                    showTimePicker(config, getHostActivity());
                }

                @Override
                public void onFailure(@Nullable BtsCheckTimeResp data) {
                    super.onFailure(data);
                    if (data == null) {
                        ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getString2(R.string.bts_net_error));
                    } else if (data.errNo == 20023) {
                        showTimeAlert(data.alertInfo, data.departureConfig);
                    } else {
                        ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getString2(R.string.bts_system_error));
                    }
                }
            };
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsCheckTimeResp>(callback) {
            });
        }
    }

    /**
     * Time label for the popup: the picked time when one was chosen, otherwise the order's
     * departureTime string. Package orders always send an empty label. The popup is stored in
     * bottomCard, so strive success and failure can dismiss it.
     */
    private void showInvitePopup() {
        if (getDetailStore() == null) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }

        BtsInviteCheck param = new BtsInviteCheck();
        if (timeSelected) {
            param.time = DateUtil.formatDayLabelWithSpacedTime(getDetailStore().getSelectedTime(), true);
        }
        else if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().orderInfo != null) {
            param.time = getDetailStore().getDetailModel().orderInfo.departureTime;
        }

        if (getDetailStore().getState().hasPackageOrder) {
            param.time = "";
        }

        // A sent invite stores the returned oid in the detail store, marks the invite step done
        // and strives with that oid when it is non-empty. Closing the popup resets the chain
        // flags.
        bottomCard = new InvitePopup(getHostActivity(), param, getDetailStore().getState().type, null, false, new InvitePopup.Callback() {
            @Override
            public void onInviteSent(BtsInviteCheck param, int type, String content, boolean delayed, String oid) {
                getDetailStore().setInviteOrderId(oid);

                inviteConfirmed = true;

                if (getDetailStore().getState().hasPackageOrder) {
                    OmegaTracker.createEventBuilder("beat_d_car_pack_sure_ck").putParam("package_id", getDetailStore().getState().packageId)
                            .putParam("from", getDetailStore().getState().from).send();
                }

                if (!TextUtils.isEmpty(getDetailStore().getInviteOrderId())) {
                    strive(getDetailStore().getInviteOrderId(), null);
                } else {
                    strive((String) null, null);

                }
            }

            @Override
            public void onClosed() {
                resetStriveFlags();

                if (getDetailStore().getState().hasPackageOrder) {
                    OmegaTracker.createEventBuilder("beat_d_car_pack_cancel_ck").putParam("package_id", getDetailStore().getState().packageId)
                            .putParam("from", getDetailStore().getState().from).send();

                }
            }
        });

        // The departure config and invite type 3 must be set on the popup before show().
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().orderInfo != null) {
            ((InvitePopup) bottomCard).setDepartureConfig(getDetailStore().getDetailModel().orderInfo.departureConfig);
        }

        ((InvitePopup) bottomCard).setInviteType(3);
        bottomCard.show();
    }

    /**
     * Message precedence: the picked time formatted into bts_strive_confirm, then
     * confirmInfo.message, then the default text. The time formatting applies only when
     * confirmInfo exists. Each button text is replaced only by a non-empty confirmInfo value.
     * Positive strives without an oid; negative resets the chain.
     */
    private void showStriveConfirm() {
        if (getHostActivity() == null) {
            return;
        }

        String content = ResourceStrings.getString2(R.string.bts_order_strive_content);
        String positive = ResourceStrings.getString2(R.string.bts_order_strive_ok);
        String negative = ResourceStrings.getString2(R.string.bts_order_strive_cancel);

        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().confirmInfo != null) {
            if (timeSelected) {
                String time = DateUtil.formatDateWithWeekdayAndTime(getDetailStore().getSelectedTime(), true);
                content = ResourceStrings.getFormattedString(R.string.bts_strive_confirm, time);
            } else if (!TextUtils.isEmpty(getDetailStore().getDetailModel().confirmInfo.message)) {
                content = getDetailStore().getDetailModel().confirmInfo.message;
            }

            if (!TextUtils.isEmpty(getDetailStore().getDetailModel().confirmInfo.confirmBtn)) {
                positive = getDetailStore().getDetailModel().confirmInfo.confirmBtn;
            }

            if (!TextUtils.isEmpty(getDetailStore().getDetailModel().confirmInfo.cancelBtn)) {
                negative = getDetailStore().getDetailModel().confirmInfo.cancelBtn;
            }
        }

        BtsDialogFactory.create(getHostActivity(), content, positive, negative, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                strive((String) null, null);

                OmegaTracker.createEventBuilder("beat_d_sure_nonght_rob_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }

            @Override
            public void onNegative() {
                resetStriveFlags();

                OmegaTracker.createEventBuilder("beat_d_sure_nonght_cancel_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }
        }).show("strive_confirm");

        OmegaTracker.createEventBuilder("beat_d_sure_nonght_page_sw")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("mode", getDetailStore().getCityId())
                .send();
    }

    /**
     * Returns without showing anything when carpoolConfirmInfo or the activity is missing. The
     * flag is set before the popup, so its confirm, which restarts the chain, moves on to the next
     * step; cancel resets all chain flags.
     */
    private void showCarpoolConfirm() {
        if (getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().carpoolConfirmInfo == null) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }
        carpoolConfirmShown = true;

        StriveConfirmPopup popup = new StriveConfirmPopup(getHostActivity(),
                getDetailStore().getDetailModel().carpoolConfirmInfo,
                new StriveConfirmPopup.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (getDetailStore().getState().hasPackageOrder) {
                            OmegaTracker.createEventBuilder("beat_d_x_pack_sure_ck")
                                    .putParam("package_id", getDetailStore().getState().packageId).putParam("from", getDetailStore().getState().from)
                                    .send();
                        }
                        startStrive();
                    }

                    @Override
                    public void onCancel() {
                        if (getDetailStore().getState().hasPackageOrder) {
                            OmegaTracker.createEventBuilder("beat_d_x_pack_cancl_ck")
                                    .putParam("package_id", getDetailStore().getState().packageId).putParam("from", getDetailStore().getState().from)
                                    .send();
                        }

                        resetStriveFlags();
                    }
                });
        popup.show();
    }

    /**
     * Sends the strive request. An expired login goes to the login screen instead, and the request
     * is also dropped when RouteApiService.checkRouteEnabled returns true. The request carries the
     * face-detect state and session, the carpooler position, the picked time with its flag and the
     * package state. act becomes confirmParams when a strive alert is re-submitted.
     */
    private void strive(@Nullable String oid, String act) {
        if (LoginUtils.isLoginExpired()) {
            LoginUtils.goToLogin(getHostActivity());
            return;
        }

        RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
        if (service != null
                && service.checkRouteEnabled(getHostActivity(), !BtsUserInfoStore.getInstance().isNewDriverAuth(), 2)) {
            return;
        }

        int strivePhotoId = BtsFaceDetectStore.getInstance().getDetectState();
        String strivePhotoResult = BtsFaceDetectStore.getInstance().getSessionId();

        final BtsDriverStriveRequest param = new BtsDriverStriveRequest(getDetailStore().getState().type,
                getDetailStore().getOrderId(), getDetailStore().getOrderNo(), getDetailStore().getState().sourceId, oid, "",
                getCarpoolerIndex(), System.currentTimeMillis(),
                strivePhotoResult, strivePhotoId, getDetailStore().getExtraParams(),
                timeSelected, DateUtil.formatDateTime(getDetailStore().getSelectedTime()), getDetailStore().getState().traceInfo,
                getDetailStore().getState().hasPackageOrder);

        param.confirmParams = act;
        param.setIsoCode(getDetailStore().getState().cityName);

        RpcManager.getInstance().executeRequest(param,
                new ResponseCallbackAdapter<BtsOrderDriverStriveResult>(
                        createStriveCallback()) {
                });
    }

    /**
     * Without forceOk, arrival is sent only when GPS is on and a valid location exists. Otherwise
     * a warning dialog appears whose positive button calls back with forceOk true. The first
     * request uses false for both flags; the arrive dialog's follow-up request sets the first to
     * true.
     */
    private void confirmArrive(boolean forceOk) {
        LogUtils2.info("BtsDetail", "confirm arrive start point.");
        if (forceOk || (NaviLocationUtil.isGpsEnabled(getHostActivity())
                && LocationHelper.hasValidLocation())) {
            LogUtils2.info("BtsDetail", "confirm arrive start point. Case 2");
            BtsDriverConfirmReachRequest request = new BtsDriverConfirmReachRequest(getDetailStore().getOrderId(), false, false);
            request.setIsoCode(getDetailStore().getState().cityName);

            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(createArriveCallback()) {
            });
        } else {
            LogUtils2.info("BtsDetail", "confirm arrive start point. Case 1");
            BtsDialogFactory.create(getHostActivity(), AlertController.IconType.INFO,
                    ResourceStrings.getString2(R.string.bts_order_gps_warning_msg),
                    ResourceStrings.getString2(R.string.bts_order_arrive_psnger_start),
                    ResourceStrings.getString2(R.string.bts_order_gps_warning_cancel_btn),
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            confirmArrive(true);
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show("gps_warning_dlg");
        }
    }

    /**
     * Builds the LoadingCallback shown as strive_loading. Success, failure and finish go to the
     * named methods below, which call the matching super methods themselves so the loading
     * callback still runs its own handling.
     */
    private ResponseCallback<BtsOrderDriverStriveResult> createStriveCallback() {
        return new LoadingCallback<BtsOrderDriverStriveResult>(getHostActivity(),
                ResourceStrings.getString2(R.string.bts_driver_strive_loading_txt), "strive_loading", false) {
            @Override
            public void onSuccess(BtsOrderDriverStriveResult data) {
                onStriveSuccess(data);
            }

            @Override
            public void onFailure(BtsOrderDriverStriveResult data) {
                onStriveFailure(data);
            }

            @Override
            public void onFinish(@Nullable BtsOrderDriverStriveResult data) {
                trackStriveResult(data);
            }

            // A reply whose orderInfo id does not match the store is downgraded to a failure with
            // the wrong-order message. Otherwise the map is refreshed, striveSucceeded is set, the
            // guide record is cleared and level 512 is set. A package order becomes a single order
            // named by the returned id before the page reloads with state 4.
            public void onStriveSuccess(BtsOrderDriverStriveResult data) {
                super.onSuccess(data);
                // The face-detect count rises before the model checks, so it is counted even when
                // the method returns early for a missing model.
                BtsFaceDetectStore.getInstance().increaseDetectCount();

                if (getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().orderInfo == null) {
                    return;
                }

                // The invite popup may still be open after its sent callback called strive; it is
                // dismissed before the page changes.
                if (bottomCard != null && bottomCard.isShowing2()) {
                    bottomCard.dismiss();
                }

                if (data != null && data.orderInfo != null && !getDetailStore().matchesOrder(data.orderInfo.id)) {
                    data.errMsg = ResourceStrings.getString2(R.string.bts_driver_strive_err_order);
                    onStriveFailure(data);
                    return;
                }

                refreshMapView();
                striveSucceeded = true;
                if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().guideStrive != null) {
                    AppPrefs.getInstance(getHostActivity()).clearStriveGuide(getDetailStore().getOrderId());
                }

                if (data != null && data.orderInfo != null) {
                    getDetailStore().setLevel(512);
                }

                // hasPackageOrder is cleared before reloadParams, so the reload works on the
                // single order. pkgName is replaced only when the reply carries a non-empty id.
                if (getDetailStore().getState().hasPackageOrder) {
                    getDetailStore().getState().hasPackageOrder = false;

                    if (data != null && data.orderInfo != null
                            && !TextUtils.isEmpty(data.orderInfo.id)) {
                        getDetailStore().getState().pkgName = data.orderInfo.id;
                    }
                    getDetailStore().reloadParams();
                }

                setPageState(4);

                if (getHostActivity() != null) {
                    ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getString2(R.string.bts_driver_strive_success));
                    if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().orderInfo.isCarpool) {
                        AppPrefs.getInstance(getHostActivity()).markCarpoolStrived();
                    }
                }
                FrameworkServiceCache.loadImpl(PlatformService.class).reportAlways(String.valueOf(259), 1,
                        "bts_d_strive_order",
                        ReusableStringBuilder.getInstance().append("orderId=").append(getDetailStore().getOrderId()).toString());
            }

            // Sends the result event after every finished strive reply. code is errNo, or -1 for a
            // missing body, and status is 1 only when errNo is 0.
            public void trackStriveResult(@Nullable BtsOrderDriverStriveResult data) {
                super.onFinish(data);
                int errno = -1;
                if (data != null) {
                    errno = data.errNo;
                }
                OmegaTracker.createEventBuilder("beat_d_x_order_sure_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("source", getDetailStore().getState().from)
                        .putParam("code", errno)
                        .putParam("status", errno == 0 ? 1 : 0)
                        .putParam("mode", getDetailStore().getCityId()).send();
            }

            // Transport errors reset the chain flags, so the next bottom click starts from the
            // first step, and show errMsg as an error toast while the host exists.
            @Override
            public void onError(int status, String errMsg) {
                super.onError(status, errMsg);
                resetStriveFlags();
                if (getHostActivity() != null) {
                    ToastHelper.showShortError(getHostActivity(), errMsg);
                }
            }

            // Returns early, without resetting the chain flags, when there is no body or the view
            // is no longer valid. In all other cases the open popup is closed and the flags are
            // reset before the errNo branches. Only 20031 and 20040–20049 fall through to the
            // pack-alert and reload step after the switch.
            public void onStriveFailure(BtsOrderDriverStriveResult data) {
                super.onFailure(data);
                if (data == null || getHostActivity() == null
                        || !getHostActivity().isViewValid()) {
                    return;
                }

                if (bottomCard != null && bottomCard.isShowing2()) {
                    bottomCard.dismiss();
                }
                int errorCode = data.errNo;
                resetStriveFlags();

                switch (errorCode) {
                    // Shows the server message, or a default one, with a single button that closes
                    // the activity, and clears this order's guide record.
                    case 20003:
                    case 20004: {
                        String failMsg = TextUtils.isEmpty(data.errMsg)
                                ? ResourceStrings.getString2(R.string.bts_order_strive_order_failed_default_msg) : data.errMsg;
                        BtsDialogFactory.create(getHostActivity(), failMsg,
                                ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it),
                                new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                        getHostActivity().finish();
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                }).show("strive_err");
                        if (getDetailStore().getDetailModel() != null
                                && getDetailStore().getDetailModel().guideStrive != null) {
                            AppPrefs.getInstance(getHostActivity())
                                    .clearStriveGuide(getDetailStore().getOrderId());
                        }
                        return;
                    }
                    case 20031:
                        break;
                    // These codes carry on like a partial success: when orderInfo is present the
                    // map refreshes, striveSucceeded is set and level 512 is set. A non-empty id
                    // also turns the package into that single order and reloads its parameters.
                    case 20040:
                    case 20041:
                    case 20042:
                    case 20043:
                    case 20044:
                    case 20045:
                    case 20046:
                    case 20047:
                    case 20048:
                    case 20049:
                        if (data.orderInfo != null) {
                            refreshMapView();
                            striveSucceeded = true;
                            getDetailStore().setLevel(512);
                        }
                        if (data.orderInfo != null && !TextUtils.isEmpty(data.orderInfo.id)) {
                            getDetailStore().getState().pkgName = data.orderInfo.id;
                            getDetailStore().getState().hasPackageOrder = false;
                            getDetailStore().reloadParams();
                        }
                        break;
                    // Shows the authentication dialog built from checkInfo; errorCode is passed to
                    // it.
                    case 20015:
                    case 20016:
                    case 20017:
                    case 20006:
                        showAuthDialog(errorCode, data.checkInfo);
                        return;
                    // The time alert appears only when both alertInfo and departureConfig are
                    // present; otherwise the failure ends silently after the flag reset.
                    case 20023:
                        if (data.alertInfo != null && data.departureConfig != null) {
                            showTimeAlert(data.alertInfo, data.departureConfig);
                        }
                        return;
                    // Message precedence is checkInfo.msg, then errMsg, then the default pay text,
                    // and the button texts can be overridden by checkInfo. Positive opens the
                    // order named by checkInfo.id when type is 1 and the id is non-empty, with
                    // target 2 for role 1 and target 1 otherwise; in every other case it opens the
                    // order list. The activity then closes.
                    case 1111401:
                    case 97000:
                        String msg = ResourceStrings.getString2(R.string.bts_order_strive_order_reason_pay);
                        String cancel = ResourceStrings.getString2(R.string.bts_order_recovery_got_it);
                        String confirm = ResourceStrings.getString2(R.string.bts_order_recovery_go_to_pay);
                        String orderId = null;
                        boolean isPaidOrder = false;
                        boolean isSendPassenger = false;

                        if (!TextUtils.isEmpty(data.errMsg)) {
                            msg = data.errMsg;
                        }
                        if (data.checkInfo != null) {
                            if (!TextUtils.isEmpty(data.checkInfo.cancel)) {
                                cancel = data.checkInfo.cancel;
                            }
                            if (!TextUtils.isEmpty(data.checkInfo.confirm)) {
                                confirm = data.checkInfo.confirm;
                            }
                            if (!TextUtils.isEmpty(data.checkInfo.msg)) {
                                msg = data.checkInfo.msg;
                            }
                            orderId = data.checkInfo.id;
                            // For example, type 1 with id present counts as paid and opens that
                            // order; type 1 with an empty id, or any other type, falls back to the
                            // order list.
                            isPaidOrder = (data.checkInfo.type == 1 && !TextUtils.isEmpty(orderId));
                            isSendPassenger = (data.checkInfo.role == 1);
                        }
                        final String bid = orderId;
                        final boolean bPaidOrder = isPaidOrder;
                        final boolean bSendPassenger = isSendPassenger;
                        BtsDialogFactory.create(getHostActivity(), msg, confirm,
                                cancel, new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                        if (bPaidOrder) {
                                            BtsDetailLauncher.Builder builder = new BtsDetailLauncher.Builder(getHostActivity());
                                            builder.setOrderId(bid);
                                            builder.setOrderFrom(99);

                                            if (bSendPassenger) {
                                                builder.setTarget(2).build().launch();
                                            } else {
                                                builder.setTarget(1).build().launch();
                                            }
                                        } else {
                                            BtsServiceProvider.getService(
                                                    BtsOrderListService.class).showOrderList(getHostActivity());
                                        }
                                        getHostActivity().finish();
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                }).show("strive_err_cancel_fee");
                        return;
                    // Opens the alert's goUrl through DispatchRouter when one is given; otherwise
                    // nothing is shown.
                    case 1101600106:
                        if (data.alertInfo != null
                                && !TextUtils.isEmpty(data.alertInfo.goUrl)) {
                            DispatchRouter.getInstance().openUrl(getHostActivity(), data.alertInfo.goUrl);
                        }
                        return;
                    case 1101080:
                        String tipMsg = data.errMsg;
                        PayVerifyHelper.showBindCardDialog(getHostActivity(), tipMsg);
                        return;
                    case 90001:
                        PayVerifyHelper.verifyPay(getHostActivity());
                        return;
                    // Starts face detection with -1 and the server's face data. A successful
                    // result comes back through onFaceResult, which strives again while the status
                    // is still 0.
                    case 20012:
                        BtsFaceDetectStore.getInstance().startFaceDetect(getHostActivity(), null, -1,
                                data.faceData);
                        return;
                    // Any other code goes to showStriveError, which picks the dialog from the
                    // reply's fields.
                    default:
                        showStriveError(data);
                        return;
                }

                // Reached only by the codes that break out of the switch above
                if (data.packAlertInfo != null) {
                    // Marks the pack alert as shown, so the next handleDataReceived does not stack
                    // the model's invalid-order dialog on top of it.
                    BtsDialogFactory.create(getHostActivity(), data.packAlertInfo.message,
                            data.packAlertInfo.confirmBtn, data.packAlertInfo.cancelBtn, null)
                            .show("strive_err_dlg");
                    invalidAlertShown = true;
                }
                setPageState(4);
            }
        };
    }

    /**
     * The loading tag includes SystemClock.elapsedRealtime(), so each arrive callback, including
     * the follow-up made from the arrive dialog, gets its own tag.
     */
    private ResponseCallback<BtsBaseAlertInfoObject> createArriveCallback() {
        String str = ReusableStringBuilder.getInstance()
                .append("arrive_start_")
                .append(SystemClock.elapsedRealtime()).toString();

        return new LoadingCallback<BtsBaseAlertInfoObject>(getHostActivity(), str) {
            @Override
            public void onSuccess(@Nullable BtsBaseAlertInfoObject data) {
                super.onSuccess(data);
                if (getHostActivity() == null) {
                    return;
                }
                // Success without an alert reloads parameters. Success with an alert shows the
                // alert dialog, whose positive button sends the request again with the first flag
                // true and a new callback. In both cases the page reloads with state 4 and any
                // bottom popup closes.
                if (data != null && data.alertInfo == null) {
                    getDetailStore().reloadParams();
                }

                setPageState(4);
                if (bottomCard != null && bottomCard.isShowing2()) {
                    bottomCard.dismiss();
                }

                if (data != null && data.alertInfo != null) {
                    CharSequence charSequence = data.alertInfo.message;

                    // richMsgs turns the plain message into RichInfoText; without it the message
                    // is shown as it is.
                    if (data.alertInfo.richMsgs != null) {
                        charSequence = new RichInfoText(new BtsRichInfo(data.alertInfo.message, data.alertInfo.richMsgs));
                    }

                    arriveStartDialog = BtsDialogFactory.create(getHostActivity(),
                            charSequence,
                            data.alertInfo.confirmBtn,
                            data.alertInfo.cancelBtn,
                            new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    BtsDriverConfirmReachRequest request = new BtsDriverConfirmReachRequest(getDetailStore().getOrderId(), true, false);
                                    request.setIsoCode(getDetailStore().getState().cityName);

                                    RpcManager.getInstance().executeRequest(request,
                                            new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(createArriveCallback()) {
                                            });
                                    arriveStartDialog = null;
                                }

                                @Override
                                public void onNegative() {
                                    arriveStartDialog = null;
                                }
                            });
                    arriveStartDialog.show("arrive_start");
                }

                // Only a final success, one without an alert, raises the face-detect count. It
                // posts LatLng(0, 0) on striveOrderTag through the controller's bus, sets level
                // 513 and posts the order id on drv_reach_start through the default EventBus,
                // which is a separate bus instance.
                if (data != null && data.alertInfo == null) {
                    BtsFaceDetectStore.getInstance().increaseDetectCount();
                    getEventBus().post(new LatLng(0, 0),
                            BtsOrderDriverController.striveOrderTag);

                    getDetailStore().setLevel(513);

                    if (getDetailStore().getOrderId() != null) {
                        EventBus.getDefault().post(getDetailStore().getOrderId(), "drv_reach_start");
                    }

                    FrameworkServiceCache.loadImpl(PlatformService.class).reportAlways(String.valueOf(259), 1,
                            "bts_d_arrive_departure",
                            ReusableStringBuilder.getInstance().append("orderId=").append(getDetailStore().getOrderId()).toString());
                }
            }

            // errNo 20012 starts face detection with 10011, and a successful result re-sends
            // arrival from onFaceResult. errNo 1100120002 only reloads the page. An alertInfo goes
            // to showAlert. Every other failure shows an OK dialog with errMsg, or with the
            // order-id error text when the body is null.
            @Override
            public void onFailure(@Nullable BtsBaseAlertInfoObject data) {
                super.onFailure(data);
                if (getHostActivity() == null) {
                    return;
                }
                if (data != null) {
                    if (data.errNo == 20012) {
                        BtsFaceDetectStore.getInstance().startFaceDetect(getHostActivity(),
                                null, 10011, data.faceData);
                        return;
                    }
                    if (data.errNo == 1100120002) {
                        setPageState(4);
                        return;
                    }
                    if (data.alertInfo != null) {
                        showAlert(data.alertInfo, 0);
                        return;
                    }
                }
                BtsDialogFactory.create(getHostActivity(),
                        data == null ? ResourceStrings.getString2(R.string.bts_order_detail_oid_error) : data.errMsg,
                        ResourceStrings.getString2(R.string.bts_common_dlg_ok), null).show("arrive_start_err");
            }

            // Transport errors show a toast only when there is a message; no page reload happens.
            @Override
            public void onError(int status, String errMsg) {
                super.onError(status, errMsg);
                if (getHostActivity() != null && !TextUtils.isEmpty(errMsg)) {
                    ToastHelper.showShortError(getHostActivity(), errMsg);
                }
            }
        };
    }

    /**
     * Acts only on resultCode 0 with a loaded orderInfo. At status 0 it re-sends the strive,
     * passing the stored invite order id only for carpool orders. At status 21 it re-sends arrival
     * with forceOk, skipping the GPS check.
     */
    @Override
    public void onFaceResult(@Nullable DiFaceResult.ResultCode code) {
        super.onFaceResult(code);
        if (code == null) {
            return;
        }

        if (code.resultCode == 0 && getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().orderInfo != null) {
            if (getDetailStore().getStatus() == 0) {
                String act = null;
                if (getDetailStore().getDetailModel().orderInfo.isCarpool
                        && !TextUtils.isEmpty(getDetailStore().getInviteOrderId())) {
                    act = getDetailStore().getInviteOrderId();
                }
                strive(act, null);
            } else if (getDetailStore().getStatus() == 21) {
                confirmArrive(true);
            }
        }
    }

    /**
     * Strives straight away when another part of the app asks for it on this bus tag, bypassing
     * the whole dialog chain. This happens only for the current order at status 0, and only
     * carpool orders pass along the stored invite id.
     */
    @Subscriber(tag = "bts_strive_order")
    @Keep
    public void onStriveOrder(String oid) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("onStriveOrder->").append(oid).toString());
        if (TextUtils.equals(oid, getDetailStore().getOrderId()) && getDetailStore().getStatus() == 0) {
            String act = null;
            if (getDetailStore().getDetailModel().orderInfo.isCarpool && !TextUtils.isEmpty(getDetailStore().getInviteOrderId())) {
                act = getDetailStore().getInviteOrderId();
            }
            strive(act, null);
        }
    }

    /**
     * Server texts are used only when checkInfo has a non-empty msg, and then all three are taken
     * from checkInfo; otherwise all three come from resources. Positive opens the auth page with
     * checkInfo.url when present and with no url otherwise, both with 6.
     */
    private void showAuthDialog(final int code, final BtsOrderCheck checkInfo) {
        if (getHostActivity() != null && getHostActivity().isViewValid()) {
            String msg;
            String cancel;
            String confirm;
            if (checkInfo == null || TextUtils.isEmpty(checkInfo.msg)) {
                msg = ResourceStrings.getString2(R.string.bts_order_auth_tips);
                cancel = ResourceStrings.getString2(R.string.bts_order_auth_cancel);
                confirm = ResourceStrings.getString2(R.string.bts_order_auth_ok);
            } else {
                msg = checkInfo.msg;
                cancel = checkInfo.cancel;
                confirm = checkInfo.confirm;
            }

            BtsDialogFactory.create(getHostActivity(), msg, confirm, cancel,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            if (checkInfo == null || TextUtils.isEmpty(checkInfo.url)) {
                                H5Utils.openAuthPage(getHostActivity(), null, "", 6);
                            } else {
                                H5Utils.openAuthPage(getHostActivity(), checkInfo.url, null, 6);
                            }
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show("auth");
        }
    }

    /**
     * Each text falls back separately: the message to an empty string, and the buttons to the
     * strive-cancel and confirm strings. Positive opens checkinfo.url only when it is non-empty.
     */
    private void showCheckDialog(final BtsOrderCheck checkinfo) {
        if (getHostActivity() == null || !getHostActivity().isViewValid()) {
            return;
        }

        final String msg;
        final String cancelBtnText;
        final String confirmBtnText;
        if (checkinfo == null) {
            msg = "";
            cancelBtnText = ResourceStrings.getString2(R.string.bts_order_strive_cancel);
            confirmBtnText = ResourceStrings.getString2(R.string.confirm_txt);
        } else {
            msg = TextUtils.isEmpty(checkinfo.msg) ? "" : checkinfo.msg;
            cancelBtnText = TextUtils.isEmpty(checkinfo.cancel) ?
                    ResourceStrings.getString2(R.string.bts_order_strive_cancel) : checkinfo.cancel;
            confirmBtnText = TextUtils.isEmpty(checkinfo.confirm) ?
                    ResourceStrings.getString2(R.string.confirm_txt) : checkinfo.confirm;
        }
        BtsDialogFactory.create(getHostActivity(), msg, confirmBtnText, cancelBtnText,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (checkinfo != null && !TextUtils.isEmpty(checkinfo.url)) {
                            DispatchRouter.getInstance().openUrl(getHostActivity(), checkinfo.url);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("driver_detail_page_jump");
    }

    /**
     * Shows the title and rich message with per-button fallbacks. Positive prefers goUrl. Without
     * goUrl, a non-empty act strives again with act as confirmParams and the stored invite id;
     * with neither, the button just closes the dialog.
     */
    private void showStriveAlert(final BtsAlertInfo alertInfo, final String act) {
        if (getHostActivity() == null || !getHostActivity().isViewValid()
                || alertInfo == null) {
            return;
        }

        final String elseStr = ResourceStrings.getString2(R.string.bts_order_strive_cancel);
        final String okStr = ResourceStrings.getString2(R.string.confirm_txt);
        final String negative = TextUtils.isEmpty(alertInfo.cancelBtn) ? elseStr : alertInfo.cancelBtn;
        final String positive = TextUtils.isEmpty(alertInfo.confirmBtn) ? okStr : alertInfo.confirmBtn;

        CharSequence charSequence = new RichInfoText(new BtsRichInfo(alertInfo.message, alertInfo.richMsgs));

        BtsDialogFactory.create(getHostActivity(), alertInfo.title, charSequence, positive, negative, false,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (!TextUtils.isEmpty(alertInfo.goUrl)) {
                            DispatchRouter.getInstance().openUrl(getHostActivity(), alertInfo.goUrl);
                        } else if (!TextUtils.isEmpty(act)) {
                            String oid = null;
                            if (!TextUtils.isEmpty(getDetailStore().getInviteOrderId())) {
                                oid = getDetailStore().getInviteOrderId();
                            }
                            strive(oid, act);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("driver_detail_strive_alert");
    }

    /**
     * Needs the activity, orderInfo and userInfo. An order already marked free gets the info
     * dialog. Otherwise the confirm dialog takes all three texts from alert, or all three from
     * resources when alert is null. Positive sends the free-order request: success shows a toast
     * and reloads with page state 4, failure shows a dialog with the server message or a default,
     * and a transport error shows a toast.
     */
    protected void confirmFree(BtsAlertInfo alert) {
        if (getHostActivity() == null || getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().orderInfo == null || getDetailStore().getDetailModel().userInfo == null) {
            return;
        }

        if (getDetailStore().getDetailModel().orderInfo.free) {
            showHasFreeDialog();
        } else {

            BtsDialogFactory.create(getHostActivity(),
                    alert == null ? ResourceStrings.getString2(R.string.bts_order_status_whether_free) : alert.message,
                    alert == null ? ResourceStrings.getString2(R.string.bts_order_status_confirm_free) : alert.confirmBtn,
                    alert == null ? ResourceStrings.getString2(R.string.bts_common_dlg_cancel) : alert.cancelBtn,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            final BtsDriverFreeOrderRequest request = new BtsDriverFreeOrderRequest(getDetailStore().getOrderId());
                            request.setIsoCode(getDetailStore().getState().cityName);

                            LoadingCallback<BtsBaseObject> loadingCallback = new LoadingCallback<BtsBaseObject>(getHostActivity(), false) {
                                @Override
                                public void onSuccess(@Nullable BtsBaseObject data) {
                                    super.onSuccess(data);
                                    if (getHostActivity() == null) {
                                        return;
                                    }
                                    ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getString2(R.string.bts_order_free_success));
                                    setPageState(4);
                                }

                                @Override
                                public void onFailure(@Nullable BtsBaseObject data) {
                                    super.onFailure(data);
                                    if (getHostActivity() == null) {
                                        return;
                                    }
                                    String msg = ResourceStrings.getString2(R.string.bts_order_free_failed);
                                    if (data != null && !TextUtils.isEmpty(data.errMsg)) {
                                        msg = data.errMsg;
                                    }
                                    BtsDialogFactory.create(getHostActivity(), msg, ResourceStrings.getString2(R.string.confirm_txt), null).show("free_failed_dlg");
                                }

                                @Override
                                public void onError(int status, String errMsg) {
                                    super.onError(status, errMsg);

                                    if (getHostActivity() != null) {
                                        ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getString2(R.string.bts_order_free_failed));
                                    }
                                }
                            };

                            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(loadingCallback) {
                            });
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show("confirm_free");
        }
    }

    /**
     * Uses freeAddBtn.disableMsg when it is non-empty, otherwise the default tips, in a
     * single-button dialog.
     */
    private void showHasFreeDialog() {
        if (getHostActivity() == null || getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().userInfo == null) {
            return;
        }

        String tips = ResourceStrings.getString2(R.string.bts_order_detail_has_free_tips);
        if (getDetailStore().getDetailModel().userInfo.freeAddBtn != null && !TextUtils.isEmpty(getDetailStore().getDetailModel().userInfo.freeAddBtn.disableMsg)) {
            tips = getDetailStore().getDetailModel().userInfo.freeAddBtn.disableMsg;
        }

        BtsDialogFactory.create(getHostActivity(), tips, ResourceStrings.getString2(R.string.bts_common_dlg_got_it), null).show("has_free_dlg");
    }

    /**
     * Picks the first available source: checkInfo opens the check dialog, packAlertInfo the pack
     * dialog, and an alertInfo with a message the strive alert carrying confirmParams. Failing all
     * of these, a dialog shows errMsg or the default text.
     */
    private void showStriveError(BtsOrderDriverStriveResult result) {
        if (result == null || getHostActivity() == null || !getHostActivity().isViewValid()) {
            return;
        }

        if (result.checkInfo != null) {
            showCheckDialog(result.checkInfo);
        } else if (result.packAlertInfo != null) {
            BtsDialogFactory.create(getHostActivity(), result.packAlertInfo.message,
                    result.packAlertInfo.confirmBtn,
                    result.packAlertInfo.cancelBtn,
                    null).show("strive_pack_error");
        } else if (result.alertInfo != null
                && !TextUtils.isEmpty(result.alertInfo.message)) {
            showStriveAlert(result.alertInfo, result.confirmParams);
        } else {
            final String default_msg = ResourceStrings.getString2(R.string.bts_order_strive_fail_default_msg);
            String errMsg = default_msg;
            if (!TextUtils.isEmpty(result.errMsg)) {
                errMsg = result.errMsg;
            }
            BtsDialogFactory.create(getHostActivity(), errMsg,
                    ResourceStrings.getString2(R.string.bts_order_strive_i_got_this), null)
                    .show("strive_default_error");
        }
    }

    /**
     * Clears only the five per-chain flags. The store's selected time, the invite order id,
     * striveSucceeded and invalidAlertShown are left as they are.
     */
    private void resetStriveFlags() {
        kidSeatAlertShown = false;
        timeSelected = false;
        nightTimeCancelled = false;
        inviteConfirmed = false;
        carpoolConfirmShown = false;
    }

    /**
     * Pull-to-refresh on a package order also sends a package head-click event with the current
     * carpooler position.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_head_ck").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerIndex()).send();
        }
    }

    /**
     * Hides the detail bar first, without a listener. It tracks package orders with the permission
     * flag and returns whatever the base check decides.
     */
    @Override
    public boolean checkImPermission(boolean hasPermission) {
        this.commonController.hideDetailBar(null);

        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_im_ck").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerIndex())
                    .putParam("", hasPermission ? 1 : 0).send();
        }
        return super.checkImPermission(hasPermission);
    }

    /**
     * Runs the base handling, then for package orders sends the phone click event with 1 or 0 for
     * the permission.
     */
    @Override
    public void setCallPermission(boolean hasPermission) {
        super.setCallPermission(hasPermission);
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_phone_ck").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerIndex()).putParam("", (hasPermission ? 1 : 0)).send();
        }
    }

    /**
     * Package map event with type 2; onLongitudeChanged sends the same event with type 1.
     */
    @Override
    public void onLatitudeChanged(double latitude) {
        super.onLatitudeChanged(latitude);
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_map_ck").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerIndex()).putParam("type", 2).send();
        }
    }

    @Override
    public void onLongitudeChanged(double longitude) {
        super.onLongitudeChanged(longitude);
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_map_ck").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus()).putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerIndex()).putParam("type", 1).send();
        }
    }

    /**
     * Package orders track relocation clicks with the current carpooler position after the base
     * relocation.
     */
    @Override
    public void onRelocateRequested() {
        super.onRelocateRequested();
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_loct_ck").putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("route_id", getDetailStore().getRouteId())
                    .putParam("sort", getCarpoolerIndex()).send();
        }
    }

    /**
     * Records the alarm for this order, then restarts the chain with forceStrive true. All dialog
     * steps still apply except the final plain confirm.
     */
    public void openOneAlarm() {
        AppPrefs.getInstance(getHostActivity()).markOneAlarmOpened(getDetailStore().getOrderId());
        showNextAlert(true);
    }

    /**
     * Only resultCode 512 is handled. When it comes with a tag other than the current order id,
     * the activity closes; the same id or any other code leaves the page alone.
     */
    @Override
    public void onResult(String statusTag, int resultCode, @Nullable Bundle data) {
        if (512 == resultCode) {
            if (!TextUtils.equals(statusTag, getDetailStore().getOrderId()) && getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    /**
     * Each navigation list callback forwards a fixed event name and the position to trackNavEvent;
     * the event names are fixed per callback.
     */
    @Override
    public void onItemSelected(int position) {
        trackNavEvent("beat_d_nav_native_arv_ck", position);
    }

    @Override
    public void onItemAdded(int position) {
        trackNavEvent("beat_d_nav_native_cls_ck", position);
    }

    @Override
    public void onItemRemoved(int position) {
        trackNavEvent("beat_d_nav_native_detail_open_ck", position);
    }

    @Override
    public void onItemUpdated(int position) {
        trackNavEvent("beat_d_nav_native_detail_cls_ck", position);
    }

    @Override
    public void onItemMoved(int position) {
        trackNavEvent("beat_d_nav_native_im_botton_ck", position);
    }

    @Override
    public void onItemCleared(int position) {
        trackNavEvent("beat_d_nav_native_phone_ck", position);
    }

    /**
     * Sends the order count and the new navigation type with the current order id and tracking
     * status.
     */
    @Override
    public void onRangeChanged(int orderCount, int navType) {
        OmegaTracker.createEventBuilder("beat_d_nav_native_change_ck")
                .putParam("order_id", getDetailStore().getOrderId()).putParam("status", getDetailStore().getTrackStatus())
                .putParam("", orderCount).putParam("new_to", navType).send();
    }

    /**
     * Shared sender for the navigation events: the order id, the tracking status and the position
     * go with every event.
     */
    private void trackNavEvent(String event, int position) {
        OmegaTracker.createEventBuilder(event)
                .putParam("order_id", getDetailStore().getOrderId()).putParam("status", getDetailStore().getTrackStatus())
                .putParam("", position).send();
    }
}
