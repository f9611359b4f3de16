/*
 * Provides the shared order-detail controller that concrete order pages extend. It turns each
 * received detail model into a map refresh, page attributes for the tracking SDK and recorder
 * cleanup. It refreshes the page when an order-status push message or an H5 refresh event concerns
 * this order. Menu items and user actions are routed to the share, help, phone-change and
 * more-menu flows. Most overrides call the parent first and then send a tracking event built from
 * the detail store's order id, type and city id. The store returned by getDetailStore is the
 * shared state that nearly every method reads.
 */
package com.didi.galrotra.detail.biz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.recorder.RecorderManager;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.map.SctxOrderMapController;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.net.request.BtsOrderRemitPayRequest;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.detail.view.widget.MoreMenuView;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.share.ShareService;
import com.didi.galrotra.framework.model.BtsShare;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Declared abstract, so only subclasses are created. Its one field is the optional more-menu
 * popup, and everything else is read through the detail store and host activity inherited from the
 * parent.
 */
public abstract class BtsOrderBaseController extends BtsTopController{

   /**
    * Set when the "more" user action opens a popup, and kept so that updateViews can dismiss it
    * once the order finishes. It is null before any menu opens and after that dismissal.
    */
   @Nullable
   private MoreMenuView moreMenu;

    @Override
    public void onModelReceived(@NonNull Object model, boolean isNull) {
        // Casts the untyped model, so a model of any other class throws ClassCastException here.
        // The boolean is passed on unchanged as the isForced flag of handleDataReceived.
        handleDataReceived((BtsDetailModel) model, isNull);
    }

    protected BtsOrderBaseController(StoreHolder sh, BtsDetailPageActivity pa) {
        super(sh, pa);
    }

    @Override
    protected void initMapController() {
        // Replaces the inherited map controller with an order map controller and registers it as a
        // child, so both the field and the child list refer to the same instance.
        mapController = new SctxOrderMapController();
        addController(mapController);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    @Override
    protected void updateViews(@Nullable BtsDetailModel model, boolean isOffline) {
        // The map is refreshed only for a finished order whose store type is not 22; a finished
        // order of type 22 keeps its current map.
        if (getDetailStore().isFinished() && getDetailStore().getType() != 22) {
            refreshMapView();
        }
        LogUtils2.info("BtsDetail",
                ReusableStringBuilder.getInstance().append("order state: ").append(getDetailStore().getType()).toString());
        super.updateViews(model, isOffline);
        // The order id and page source are always written as page attributes, while mode, carpool,
        // in_or_cross and status are written only when the model and its orderInfo exist.
        OmegaSDK.putPageAttr(getHostActivity(), "order_id", getDetailStore().getOrderId());
        if (model != null) {
            OmegaSDK.putPageAttr(getHostActivity(), "mode_type", model.getMode());
            if (model.orderInfo != null) {
                OmegaSDK.putPageAttr(getHostActivity(), "carpool", BtsUtils.boolToInt(model.orderInfo.isCarpool));
                // A trip counts as cross-city when the two city ids differ; for example, from 1 to
                // 2 gives true, and 5 to 5 gives false. The boolean is turned into an int by
                // boolToInt before it is stored.
                boolean isCross = model.orderInfo.fromCityId != model.orderInfo.toCityId;
                OmegaSDK.putPageAttr(getHostActivity(), "in_or_cross", BtsUtils.boolToInt(isCross));
            }
        }
        OmegaSDK.putPageAttr(getHostActivity(), "page_source", getDetailStore().getState().type);
        if ((model != null) && (model.orderInfo != null)) {
            OmegaSDK.putPageAttr(getHostActivity(), "status", model.orderInfo.status);
        }

        // Once the order is finished, any open more menu is closed and the reference is dropped,
        // so its actions can no longer fire for a finished order.
        if (getDetailStore().isFinished() && moreMenu != null && moreMenu.isShowing2()) {
            moreMenu.dismiss();
            moreMenu = null;
        }

        if (model != null && model.orderInfo != null) {
            // Statuses 21, 22 and 23 keep the order id in the recorder; any other status, for
            // example 24, removes it. A missing model or orderInfo leaves the recorder untouched.
            if (model.orderInfo.status != 22 && model.orderInfo.status != 21 && model.orderInfo.status != 23) {
                RecorderManager.getInstance().getRecorder().removeOrderId(getDetailStore().getOrderId());
            }
        }
    }

    /**
     * Refreshes when a push message names this order or one of its carpool orders, or, on a type 1
     * controller, when the message's driver route id equals the state subtitle. In both cases the
     * store state is set to 4 first, and then requestRefreshViaEvent is called with 4.
     */
    @Override
    public void onOrderStatusEvent(BtsOrderStatusChangedMsg msg) {
        super.onOrderStatusEvent(msg);
        if (msg == null || TextUtils.isEmpty(msg.orderId)) {
            return;
        }
        String oid = msg.orderId;
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        // isCarpoolOrder scans the current model's carpooler list, so a message about a co-rider's
        // order also refreshes this page.
        if (getDetailStore().matchesOrder(oid) || isCarpoolOrder(oid)) {
            getDetailStore().updateOrderState(null, 4);
            requestRefreshViaEvent(oid, 4);
        } else if (getType() == 1 && !TextUtils.isEmpty(msg.driverRouteId)
                && TextUtils.equals(getDetailStore().getState().subtitle, msg.driverRouteId)) {
            // 从详情页的driver route id判断是否一致
            getDetailStore().updateOrderState(null, 4);
            // Here the refresh uses this page's own order id rather than the message's, because
            // the match was made on the route id, not on the order id.
            requestRefreshViaEvent(getDetailStore().getOrderId(), 4);
        }
    }

    @Override
    public void handleDataReceived(final @NonNull BtsDetailModel model, boolean isForced) {
        // The parent handles the model first. After that, each order id is pushed through
        // pushTopOid against the host activity, and all of this is skipped when the activity is
        // gone.
        super.handleDataReceived(model, isForced);
        if (getHostActivity() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getDetailStore().getState().topOrderId)) {
            BtsDetailLauncher.pushTopOid(getHostActivity(), getDetailStore().getState().topOrderId);
        }
        // model is annotated non-null, but the carpooler holder or its orders list may still be
        // null; the check prevents a NullPointerException in the loop.
        if (model != null && model.carpoolers != null && model.carpoolers.orders != null) {
            for (BtsDetailModel.Carpooler carpooler : model.carpoolers.orders) {
                BtsDetailLauncher.pushTopOid(getHostActivity(), carpooler.orderId);
            }
        }

        // The guide is shown only when the model requests it, and showEmergencyContactGuide limits
        // it further through a counter stored in preferences.
        if (model.isBindGuide) {
            showEmergencyContactGuide();
        }
    }

    @Override
    public boolean onMoreMenuItemClick(@NonNull BtsMenuModel.Item item) {
        // The parent gets the item first. Tracking still happens whenever the host activity and
        // model exist, but only items the parent left unhandled reach the local branches.
        boolean handled = super.onMoreMenuItemClick(item);
        if (getHostActivity() == null || getDetailStore().getDetailModel() == null) {
            return false;
        }
        OmegaTracker.createEventBuilder("beat_*_x_order_rgop_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("text", item.msg)
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
        // Type 1 opens the help flow and type 2 opens sharing; each returns true. Every other
        // path, including an item the parent already handled, returns false.
        if (!handled) {
            if (item.type == 1) {
                openOneAlarm();
                return true;
            }
            if (item.type == 2) {
                share();
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleUserAction(@NonNull BtsDetailModel.UserAction item) {
        // Enabled actions are dispatched by their type string, and a disabled action matches no
        // branch. Unless the "more" branch returns early because the model is missing, one of
        // three click events, chosen by actionFrom, is sent afterwards.
        super.handleUserAction(item);
        if (TextUtils.equals(item.type, "share")
                && item.enable) {
            share();
        }
        else if (TextUtils.equals(item.type, "help")
                && item.enable) {
            openOneAlarm();
        }
        else if (TextUtils.equals(item.type, "change_call")
                && item.enable) {
            changePhoneNumber();
        }
        else if (TextUtils.equals(item.type, "more")
                && item.enable) {
            if (getDetailStore().getDetailModel() == null) {
                return;
            }
            if (getHostActivity() != null) {
                // A new popup is built from subUserActions each time. Its selections loop back
                // into onMoreMenuItemClick and handleUserAction, so nested entries are handled
                // exactly like top-level ones.
                moreMenu = new MoreMenuView(getHostActivity(), item.subUserActions);
                moreMenu.setListener(new MoreMenuView.MenuActionListener() {
                    @Override
                    public void onItemSelected(BtsMenuModel.Item it) {
                        onMoreMenuItemClick(it);
                    }

                    @Override
                    public void onUserActionSelected(BtsDetailModel.UserAction it) {
                        handleUserAction(it);
                    }
                });
                moreMenu.show();
            }

            // Page mode 0 tracks an order menu click. Any other mode tracks the invite variant,
            // which reports the state's arrivalTime as invite_id and the invite status.
            if (getPageMode() == 0) {
                OmegaTracker.createEventBuilder("beat_*_x_order_rg_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .putParam("status", getDetailStore().getType())
                        .putParam("mode", getDetailStore().getCityId())
                        .setMode(getType()).send();
            }
            else {
                OmegaTracker.createEventBuilder("")
                        .putParam("", getPageMode())
                        .putParam("invite_id", getDetailStore().getState().arrivalTime)
                        .putParam("status", getDetailStore().getInviteStatus())
                        .putParam("mode", getDetailStore().getCityId())
                        .send();
            }
        }

        // actionFrom 3 selects the safety event and 2 selects the title-bar event; any other value
        // is tracked as a detail-card click together with the action type.
        if (item.actionFrom == 3) {
            OmegaTracker.createEventBuilder("beat_*_safe_detail_ck").putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType()).putParam("text", item.text).setMode(getType()).send();
        }
        else if (item.actionFrom == 2) {
            // The title bar reports the title message when a title exists; for example, a null
            // title falls back to item.text.
            OmegaTracker.createEventBuilder("beat_*_order_title_bar_ck").putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("text", (item.title != null ? item.title.message : item.text)).setMode(getType()).send();
        }
        else {
            OmegaTracker.createEventBuilder("beat_*_x_detail_card_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("type", item.type)
                    .putParam("text", item.text)
                    .setMode(getType()).send();
        }
    }

    /**
     * Runs the follow-up of the cancel alert, and does nothing without a host activity, a model or
     * a cancelAlert. buttonType 1 starts payment with 4; otherwise confirmUrl is opened or, when
     * it is empty, the app activity is reopened.
     */
    protected void onClosed() {
        if (getHostActivity() == null || getDetailStore().getDetailModel() == null
                || getDetailStore().getDetailModel().cancelAlert == null) {
            return;
        }
        if (getDetailStore().getDetailModel().cancelAlert.buttonType == 1) {
            startPay(4, null);
        }
        else {
            if (!TextUtils.isEmpty(getDetailStore().getDetailModel().cancelAlert.confirmUrl)) {
                if (!TextUtils.isEmpty(getDetailStore().getDetailModel().cancelAlert.confirmPbkey)) {
                    // The confirm key is tracked only when it is non-empty, and always before the
                    // URL opens.
                    OmegaTracker.trackEvent(getDetailStore().getDetailModel().cancelAlert.confirmPbkey);
                }

                // Opened with the application context rather than the host activity, so the call
                // does not depend on the page's own context.
                DispatchRouter.getInstance().openUrl(AppContext.getAppContext(),
                        getDetailStore().getDetailModel().cancelAlert.confirmUrl);
            }
            else {
                // The target class comes from the loaded AppBridge implementation rather than from
                // a fixed activity class.
                Intent intent = new Intent(getHostActivity(),
                        FrameworkServiceCache.loadImpl(AppBridge.class).getActivityClass());
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
                // that activity in the task, instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getHostActivity().startActivity(intent);
            }
        }
    }

    /**
     * Returns true only when oid equals the orderId of some carpooler in the current model. A
     * missing model, carpooler holder or an empty list gives false, and oid must be non-null
     * because equals is called on it.
     */
    private boolean isCarpoolOrder(String oid) {
        if (getDetailStore().getDetailModel() == null) {
            return false;
        }
        if (getDetailStore().getDetailModel().carpoolers == null) {
            return false;
        }
        if (getDetailStore().getDetailModel().carpoolers.orders == null || getDetailStore().getDetailModel().carpoolers.orders.isEmpty()) {
            return false;
        }
        for (BtsDetailModel.Carpooler carpooler : getDetailStore().getDetailModel().carpoolers.orders) {
            if (oid.equals(carpooler.orderId)) {
                return true;
            }
        }

        return false;
    }

    private void openOneAlarm() {
        // An empty order id or a missing host activity stops the flow before anything is tracked.
        if (TextUtils.isEmpty(getDetailStore().getOrderId()) || getHostActivity() == null) {
            return;
        }
        OmegaTracker.createEventBuilder("beat_*_x_order_help_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
        // When loginIfRequired returns true, no navigation takes place; the help route is opened
        // only when it returns false.
        if (!LoginUtils.loginIfRequired(getHostActivity(), true)) {
            try {
                DispatchRouter.getInstance().redirect(getHostActivity(), "/beatles/orderalarm", null);
            }
            catch (ActivityNotFoundException e) {
                // A missing target activity for the route shows a long toast instead of letting
                // ActivityNotFoundException escape.
                ToastHelper.showLongInfo(AppContext.getAppContext(),
                        ResourceStrings.getString2(R.string.bts_onealarm_not_find));
            }
        }
    }

    private void share() {
        // This uses the same login check as openOneAlarm, but here it also returns before the
        // progress dialog appears.
        if (TextUtils.isEmpty(getDetailStore().getOrderId()) || getHostActivity() == null
                || LoginUtils.loginIfRequired(getHostActivity(), true)) {
            return;
        }
        final BtsDialog dialog = BtsDialogFactory.showProgressDialog(getHostActivity(),
                ResourceStrings.getString2(R.string.bts_common_loading_data), false);
        dialog.show("");
        final ShareService shareService = FrameworkServiceCache.loadImpl(ShareService.class);
        // Share info is fetched for this order, with 259 as the third argument. On success the
        // result is parsed into BtsShare and passed back to the same service for the platform
        // share.
        shareService.fetchShareInfo(getHostActivity(), getDetailStore().getOrderId(), 259, new ShareService.ShareCallback() {
            @Override
            public void onSuccess(String shareInfo) {
                // The progress dialog is dismissed in both the success and failure callbacks,
                // before any activity check, so a closed page does not leave it showing.
                dialog.dismiss();
                // The page may have finished during the network call; in that case the result is
                // neither parsed nor shown.
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                JsonUtils.parse(shareInfo, BtsShare.class, new JsonUtils.JsonCallback<BtsShare>() {
                    @Override
                    public void onParsed(@Nullable BtsShare resp) {
                        if (resp == null) {
                            return;
                        }
                        // The activity is checked again inside the parse callback, and isViewValid
                        // must also hold before a toast or share sheet is shown.
                        if (getHostActivity() == null || !getHostActivity().isViewValid()) {
                            return;
                        }

                        // A non-zero errno shows the server's errmsg, or the default failure
                        // string when errmsg is empty; only errno 0 proceeds to share.
                        if (resp.errno != 0) {
                            String def = ResourceStrings.getString2(R.string.bts_order_detail_get_share_fail);
                            String msg = !TextUtils.isEmpty(resp.errmsg) ? resp.errmsg : def;
                            ToastHelper.showShortInfo(AppContext.getAppContext(), msg);
                        }
                        else {
                            shareService.shareWithPlatform(getHostActivity(), resp,
                                    getDetailStore().getOrderId(), getDetailStore().getType(), new ShareService.ShareResultCallback() {
                                        @Override
                                        public void onShareResult(int result, String platform) {
                                            // Every share result is tracked with the chosen
                                            // platform, and the result code itself is not
                                            // reported.
                                            OmegaTracker.createEventBuilder("beat_*_x_order_share_ck")
                                                    .putParam("order_id", getDetailStore().getOrderId())
                                                    .putParam("status", getDetailStore().getType())
                                                    .putParam("mode", getDetailStore().getCityId())
                                                    .putParam("", platform)
                                                    .setMode(getType()).send();
                                        }

                                        @Override
                                        public void onShareStatus(int operate, String platform, int status) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                String def = ResourceStrings.getString2(R.string.bts_order_detail_get_share_fail);
                ToastHelper.showShortInfo(AppContext.getAppContext(), def);
            }
        });
    }

    @Override
    public void showAlert(BtsAlertInfo alertInfo, final int from) {
        // Source 3 skips the dialog and starts payment with 4, the same call onClosed makes for
        // buttonType 1.
        if (from == 3) {
            startPay(4, null);
        }
        else {
            // Other sources need an alert and a live host activity. They show a two-button
            // confirm, and only the positive button sends a request.
            if (alertInfo == null || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            OmegaTracker.createEventBuilder("beat_*_x_detil_clefee_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("type", from)
                    .setMode(getType()).send();
            String cancelBtn = alertInfo.cancelBtn;
            String confirmBtn = alertInfo.confirmBtn;
            BtsDialogFactory.showTwoButtonDialog(getHostActivity(), alertInfo.message, confirmBtn, cancelBtn,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            // The checks are repeated when the button is pressed, because the page
                            // may have closed or lost its order id while the dialog was open.
                            if (getHostActivity() == null || getHostActivity().isFinishing() || TextUtils.isEmpty(getDetailStore().getOrderId())) {
                                return;
                            }
                            OmegaTracker.createEventBuilder("beat_*_x_detil_clefeesure_ck")
                                    .putParam("order_id", getDetailStore().getOrderId())
                                    .putParam("status", getDetailStore().getType())
                                    .putParam("mode", getDetailStore().getCityId())
                                    .putParam("type", from)
                                    .setMode(getType()).send();
                            // The remit-pay request carries this order id and the from value, so
                            // the server sees which alert source was confirmed.
                            BtsOrderRemitPayRequest req = new BtsOrderRemitPayRequest(getDetailStore().getOrderId(), from);
                            // The request's ISO code is taken from the state's cityName field.
                            req.setIsoCode(getDetailStore().getState().cityName);
                            ResponseCallback<BtsBaseObject> cb = new ResponseCallback<BtsBaseObject>() {
                                @Override
                                public void onSuccess(@Nullable BtsBaseObject response) {
                                    // On success the page refreshes, and a type 1 controller posts
                                    // the driver route-cancel tag while any other type posts the
                                    // passenger order-cancel tag for the home screen.
                                    refresh();
                                    if (getType() == 1) {
                                        EventBus.getDefault().post("", "bts_home_driver_cancel_route");
                                    } else {
                                        EventBus.getDefault().post("", "bts_home_passenger_cancel_order");
                                    }
                                }

                                @Override
                                public void onFailure(@Nullable BtsBaseObject response) {
                                    // A failure with a response shows its errMsg; a null response
                                    // shows the generic no-network tip.
                                    if (response != null) {
                                        ToastHelper.showShortInfo(AppContext.getAppContext(), response.errMsg);
                                    } else {
                                        ToastHelper.showShortInfo(AppContext.getAppContext(), ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                                    }
                                }

                                @Override
                                public void onError(int errno, String errmsg) {
                                    ToastHelper.showShortInfo(AppContext.getAppContext(), errmsg);
                                }
                            };
                            // The adapter is created as an anonymous subclass, so BtsBaseObject is
                            // kept in its generic superclass type at runtime.
                            RpcManager.getInstance().executeRequest(req, new ResponseCallbackAdapter<BtsBaseObject>(cb) {});
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show("release_pay_confirm");
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Tracking of the head click is skipped for package orders and when the model or its
        // userInfo is missing, since user_id comes from userInfo.
        if (getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().userInfo == null
                || getDetailStore().getState().hasPackageOrder) {
            return;
        }
        OmegaTracker.createEventBuilder("beat_*_x_order_head_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("user_id", getDetailStore().getDetailModel().userInfo.id)
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
    }

    @Override
    public void showCarpooler(@NonNull BtsDetailModel.Carpooler carpooler) {
        super.showCarpooler(carpooler);
    }

    @Override
    public boolean checkImPermission(boolean is) {
        // The IM click is tracked with whether the map is showing and with the incoming flag as 1
        // or 0. Package orders skip tracking, and the parent's result is returned unchanged.
        if (!getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_*_x_order_im_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("native", isMapShowing()?1:0)
                    .putParam("", is?1:0)
                    .setMode(getType()).send();
        }
        return super.checkImPermission(is);
    }

    @Override
    public void setCallPermission(boolean is) {
        super.setCallPermission(is);
        // Unlike checkImPermission, the parent runs before tracking here; package orders are again
        // left untracked.
        if (!getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_*_x_order_phone_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("native", isMapShowing()?1:0)
                    .putParam("", is?1:0)
                    .setMode(getType()).send();
        }
    }

    @Override
    public void onLatitudeChanged(double diff) {
        // Latitude changes are tracked as map type 2, and the diff value itself is not reported.
        super.onLatitudeChanged(diff);
        if (!getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_*_x_order_map_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("type", 2)
                    .setMode(getType()).send();
        }
    }

    @Override
    public void onLongitudeChanged(double diff) {
        // Longitude changes are tracked as map type 1, which distinguishes them from the latitude
        // event above.
        super.onLongitudeChanged(diff);
        if (!getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_*_x_order_map_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("type", 1)
                    .setMode(getType()).send();
        }
    }

    @Override
    public void onRelocateRequested() {
        super.onRelocateRequested();
        if (!getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_*_x_order_loct_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getType())
                    .putParam("mode", getDetailStore().getCityId())
                    .setMode(getType()).send();
        }
    }

    @Override
    public void onNaviTypeIndexChanged(final BtsNaviTypeModel type, int index) {
        // type must be non-null because its appId is read. Index 0 is reported as 1 and any other
        // index as 2, together with the default map read from preferences.
        super.onNaviTypeIndexChanged(type, index);
        OmegaTracker.createEventBuilder("beat_*_x_order_native_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("map", type.appId)
                .putParam("", index == 0 ? 1 : 2)
                .putParam("default_map", AppPrefs.getInstance(getHostActivity()).getDefaultMapFrom())
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
    }

    @Override
    public void onElementsRefresh() {
        super.onElementsRefresh();
        OmegaTracker.createEventBuilder("beat_*_x_native_correct_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
    }

    @Override
    public void onNaviTypeChanged(BtsNaviTypeModel type) {
        OmegaTracker.createEventBuilder("beat_*_x_native_map_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("map", type.appId)
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
    }

    @Override
    public void updateContactState(boolean hasAdd, boolean click) {
        // The initial 4 is always overwritten. Added and clicked gives 3, added and not clicked 4,
        // not added and clicked 1, and not added and not clicked 2.
        int op = 4;
        if (hasAdd) {
            op = click ? 3 : 4;
        }
        else {
            op = click ? 1 : 2;
        }
        OmegaTracker.createEventBuilder("beat_*_x_order_odrcard_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("type", op)
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
    }

    @Override
    public void showBottomTip(String tips) {
        // The tip text is ignored; this override only tracks the price click.
        OmegaTracker.createEventBuilder("beat_*_x_order_price_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("mode", getDetailStore().getCityId())
                .setMode(getType()).send();
    }

    @Override
    public void showFailMessage(String icon) {
        // The icon argument is ignored, and unlike the other events no mode is set; instead the
        // state's type is reported as from.
        OmegaTracker.createEventBuilder("beat_p_x_order_carinfo_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getType())
                .putParam("mode", getDetailStore().getCityId())
                .putParam("from", getDetailStore().getState().type)
                .send();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Only package orders are tracked on page show, with the current user's carpooler position
        // as sort.
        if (getDetailStore().getState().hasPackageOrder) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_back_ck")
                    .putParam("package_id", getDetailStore().getState().packageId)
                    .putParam("group_status", getDetailStore().getGroupStatus())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("sort", getCarpoolerIndex())
                    .send();
        }
    }

    /**
     * Finds the current user's 1-based position in the carpooler list by searching with a probe
     * Carpooler that has only userId set. A match therefore depends on Carpooler.equals treating
     * it as equal to an entry. The first position gives 1, not found gives -1 + 1 = 0, and a
     * missing model, userInfo or carpooler gives -1.
     */
    public int getCarpoolerIndex() {
        int index = -1;
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().userInfo != null
                && getDetailStore().getDetailModel().hasCarpooler()) {
            BtsDetailModel.Carpooler carpooler = new BtsDetailModel.Carpooler();
            carpooler.userId = getDetailStore().getDetailModel().userInfo.id;
            index = getDetailStore().getDetailModel().carpoolers.orders.indexOf(carpooler) + 1;
        }
        return index;
    }

    protected void showAlertDialog(final BtsAlertInfo alertInfo) {
        // A null alert shows nothing. Otherwise the positive button opens goUrl when set and,
        // independently of that, sets page state 1 when the alert asks for a refresh.
        if (alertInfo != null) {
            String cancelBtn = alertInfo.cancelBtn;
            String confirmBtn = alertInfo.confirmBtn;
            final String goUrl = alertInfo.goUrl;
            BtsDialogFactory.showTwoButtonDialog(getHostActivity(), alertInfo.message, confirmBtn,
                    cancelBtn, new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            if (!TextUtils.isEmpty(goUrl)) {
                                DispatchRouter.getInstance().openUrl(getHostActivity(), goUrl);
                            }
                            if (alertInfo.refresh) {
                                setPageState(1);
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show("order_detail_common_alert");
        }
    }

    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    @Keep
    public void onPageRefreshRequest(H5Param req) {
        // Only the driver and passenger order-detail keys with a non-empty value are considered,
        // and the page refreshes only when that value matches this order.
        if ((TextUtils.equals(req.key, "/beatles_driver_orderdetail") || TextUtils.equals(req.key, "/beatles_passenger_orderdetail"))
                && !TextUtils.isEmpty(req.value)) {
            if (getDetailStore().matchesOrder(req.value)) {
                requestRefreshViaEvent(req.value, 4);
            }
        }
    }

    private void showEmergencyContactGuide() {
        AppPrefs prefs = AppPrefs.getInstance((Context) null);
        // The preference counter decides whether the guide may appear at all.
        boolean showNotify = prefs.bindContactGuide.canShow();
        if (!showNotify) {
            return;
        }
        OmegaTracker.createEventBuilder("beat_*_emergency_sw")
                .putParam("order_id", getDetailStore().getOrderId())
                .setMode(getType()).send();
        // The show is recorded before the dialog opens, so it counts even if the user leaves
        // without pressing a button.
        AppPrefs.getInstance((Context) null).bindContactGuide.recordShow();
        String msg = ResourceStrings.getString2(R.string.bts_order_safe_mode_guide_contact);
        String cancel = ResourceStrings.getString2(R.string.bts_order_safe_mode_guide_contact_cancel);
        String confirm = ResourceStrings.getString2(R.string.bts_order_safe_mode_guide_contact_go);
        BtsDialogFactory.showTwoButtonDialog(getHostActivity(), msg, confirm, cancel, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                // The positive button redirects to the emergency-contact route and then tracks the
                // add click; the negative button only tracks the close.
                DispatchRouter.getInstance().redirect(getHostActivity(), "/beatles/emergency_contacter", null);
                OmegaTracker.createEventBuilder("beat_*_emergency_add_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .setMode(getType()).send();
            }

            @Override
            public void onNegative() {
                OmegaTracker.createEventBuilder("beat_*_emergency_close_ck")
                        .putParam("order_id", getDetailStore().getOrderId())
                        .setMode(getType()).send();
            }
        }).show("order_detail_common_alert");
    }

    @Subscriber(tag = "bts_add_contact")
    @Keep
    public void onAddContact(String event) {
        // Only abroad orders react; the event payload is ignored, and the page state is set to 4.
        if (getDetailStore().isAbroad()) {
            LogUtils2.info("BtsOrderBaseController onAddContact");
            setPageState(4);
        }
    }

}
