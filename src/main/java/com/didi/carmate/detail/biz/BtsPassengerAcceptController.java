/*
 * Drives a passenger's acceptance of a carpool invite or an auto-matched trip on the detail page,
 * as a chain of user steps and dispatched actions. A confirm click starts the chain. In auto-match
 * mode it first shows a departure-time picker, then a passenger-count picker, then dispatches a
 * check with count, seat detail and time. Check and accept results come back through
 * onActionResult. A successful check opens an InvitePopup; its onInviteSent callback dispatches
 * the accept, and a successful accept finishes this page and opens the new order's detail page.
 * The autoMatch flag and the chosen departureTime carry state between these asynchronous steps.
 */
package com.didi.carmate.detail.biz;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.DateTimePickerMenu;
import com.didi.carmate.common.widget.TimePickerSource;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.InvitePopup;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.ui.dialog.BtsDialog.DialogActionListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerContract;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didi.theonebts.business.profile.api.RouteApiService;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The implemented callbacks are the steps of the chain: TimeSelectListener receives the departure
 * time, PsgNumPickerView receives the passenger count, and InvitePopup.Callback receives the final
 * route confirmation.
 */
public class BtsPassengerAcceptController extends BtsInviteBaseController
        implements DateTimePickerMenu.TimeSelectListener,
        InvitePopup.Callback, PsgNumPickerContract.PsgNumPickerView {
    /**
     * Fixed in the constructor and never changed after it; it selects the auto-match flow in
     * onConfirmClick, the route-check code in sendInviteAccept, the analytics events in the
     * conflict dialog and the isPerNum flag on the popup.
     */
    private boolean autoMatch;
    /**
     * Formatted departure time set by onTimeSelected and later sent as SETUP_TIME; it stays null
     * if the time picker was never shown, for example when the config has no time range.
     */
    private String departureTime;

    /**
     * pageMode becomes 6 when the store state's arrivalTime is empty and 1 otherwise, so the store
     * must already hold its state when the controller is built.
     */
    public BtsPassengerAcceptController(StoreHolder holder, BtsDetailPageActivity activity) {
        super(holder, activity);

        // no invite id means the passenger is accepting an auto-matched trip
        if (TextUtils.isEmpty(getDetailStore().getState().arrivalTime)) {
            autoMatch = true;
            this.pageMode = 6;
        } else {
            this.pageMode = 1;
        }
        // hotpatch hook, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Always returns the constant 0, whatever state the controller is in.
     */
    @Override
    public int getStatusCode() {
        return 0;
    }

    /**
     * The parent handles the click first; the steps below only add to its work.
     */
    @Override
    public void onConfirmClick(String num) {
        super.onConfirmClick(num);
        // Only in auto-match mode does the chain start, and it starts at the time step (hasTime
        // false).
        if (this.autoMatch) {
            startAutoMatchChain(false);
        }
        // This check is independent of autoMatch, so in auto-match mode with status 256 the chain
        // starts and this action is also dispatched.
        if (getDetailStore().getStatus() == 256) {
            RouteApiService routeAPI = BtsServiceProvider
                    .getService(RouteApiService.class);
            // The action is dispatched only when the route service is absent or checkRouteEnabled
            // returns false; a true result stops here with no loading shown.
            if (routeAPI == null || !routeAPI
                    .checkRouteEnabled(getHostActivity(), false, 11)) {
                Bundle args = new Bundle();
                args.putString("ORDER_ID", getDetailStore().getOrderId());
                this.showLoading(null);
                this.dispatchAction(new ActionPayload("", args));
            }
        }
    }

    /**
     * Called twice per flow: first with false to ask for a departure time, then from
     * onTimeSelected with true to ask for the passenger count. Without inviteInfo in the detail
     * model it only logs a warning and does nothing.
     */
    private void startAutoMatchChain(boolean hasTime) {
        LogUtils2.info("BtsDetail",
                ReusableStringBuilder.getInstance().append("startAcceptAutoMatchChain fromCb->")
                        .append(hasTime).toString());
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().inviteInfo != null) {
            final BtsDepartureConfig cfg = getDetailStore().getDetailModel().inviteInfo.departureCfg;
            // Second pass: the departure time is known, so the passenger-count picker is built
            // from the departure config's number settings.
            if (hasTime) {
                PsgNumPickerModel picker = null;
                // The detailed picker is used only when the dynamic toggle is on and the model has
                // numberConfig; otherwise a plain picker is built when cfg.number exists, and
                // picker stays null when there is no number config.
                if (BtsDynamicConfig.getInstance()
                        .isToggleOn("bts_show_detailed_people_number_picker") && getDetailStore() != null &&
                        getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().numberConfig != null
                        && cfg.number != null) {
                    picker = this.buildPassengerPickerWithInfo(cfg, getDetailStore().getDetailModel().numberConfig);
                } else if (cfg.number != null) {
                    picker = this.buildPassengerPicker(cfg);
                }

                // The picker only shows when PublishPriceView is available and createPicker
                // returns a PsgNumPickerContract; its count later arrives through
                // onTypeNumChanged.
                if (picker != null && getHostActivity() != null) {
                    PublishPriceView view = BtsServiceProvider
                            .getService(PublishPriceView.class);
                    if (view != null) {
                        PickerContract contract = view
                                .createPicker(getHostActivity(), this);
                        // The instanceof test is also false for null, so a null contract shows
                        // nothing.
                        if (contract != null && contract instanceof PsgNumPickerContract) {
                            ((PsgNumPickerContract) contract).setModel(picker);
                        }
                    }
                } else {
                    // No picker could be built, so the check goes out at once with -1 as the
                    // passenger count and the time already chosen.
                    this.acceptAutoMatchCheck2(-1, "", this.departureTime);
                }
            } else if (getHostActivity() != null) {
                // With a time range in the config the user picks a time and onTimeSelected
                // continues the chain. Without one, the time step is skipped and the action is
                // dispatched directly under route-check code 12.
                if (cfg != null && cfg.time != null) {
                    (new DateTimePickerMenu(getHostActivity(), new TimePickerSource() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public BtsRichInfo getTitle() {
                            return new BtsRichInfo(
                                    ResourceStrings.getString2(R.string.bts_psg_departure_time));
                        }

                        @Override
                        @Nullable
                        public BtsRichInfo getSubTitle() {
                            return new BtsRichInfo(ResourceStrings.getString2(
                                    R.string.bts_psg_choose_auto_time_desc));
                        }

                        @Override
                        @Nullable
                        public BtsRichInfo getDesc() {
                            return null;
                        }

                        @Override
                        public boolean isCancelVisible() {
                            return true;
                        }

                        @Override
                        public boolean isConfirmVisible() {
                            return true;
                        }

                        // The config gives times in seconds and the picker takes milliseconds, so
                        // timeFrom 3600 becomes 3,600,000.
                        @Override
                        public long getFromTime() {
                            return cfg.time.timeFrom * 1000L;
                        }

                        @Override
                        public long getToTime() {
                            return cfg.time.timeTo * 1000L;
                        }

                        @Override
                        public long getDefaultSelectTime() {
                            return cfg.time.defaultSelect * 1000L;
                        }

                        // The interval arrives in seconds and is returned in minutes with integer
                        // division: 900 becomes 15, and 90 becomes 1.
                        @Override
                        public int getInterval() {
                            return cfg.time.interval / 60;
                        }
                    }, this)).show();
                } else {
                    RouteApiService routeAPI = BtsServiceProvider
                            .getService(RouteApiService.class);
                    if (routeAPI == null || !routeAPI
                            .checkRouteEnabled(getHostActivity(), false, 12)) {
                        Bundle args = new Bundle();
                        args.putString("ORDER_ID", getDetailStore().getOrderId());
                        this.showLoading(null);
                        this.dispatchAction(new ActionPayload("", args));
                    }
                }
            }
        } else {
            LogUtils2.warn("BtsDetail", "startAcceptAutoMatchChain() data error.");
        }

    }

    /**
     * Sends the auto-match check with passenger count, seat detail and departure time. Its result
     * comes back in onActionResult under the "action.psg.auto.accept.check" case.
     */
    private void acceptAutoMatchCheck2(int psnum, String seatNumDetail, String timeInfo) {
        this.showLoading(null);
        LogUtils2.info("BtsDetail",
                ReusableStringBuilder.getInstance().append("acceptAutoMatchCheck(num:")
                        .append(psnum).append(", time:").append(timeInfo)
                        .append(") and start to reverse location.").toString());
        RouteApiService routeAPI = BtsServiceProvider
                .getService(RouteApiService.class);
        // Loading is shown before the route check, so when checkRouteEnabled returns true the else
        // branch must dismiss it, or the dialog would stay on screen.
        if (routeAPI == null || !routeAPI
                .checkRouteEnabled(getHostActivity(), false, 12)) {
            Bundle args = new Bundle();
            args.putString("ORDER_ID", getDetailStore().getOrderId());
            args.putInt("", psnum);
            args.putString("SEAT_NUM_DETAIL", seatNumDetail);
            args.putString("SETUP_TIME", timeInfo);
            this.dispatchAction(new ActionPayload("", args));
        } else {
            this.dismissLoadingDialog();
        }

    }

    /**
     * Copies the passenger's origin and destination from the invite info into a new RouteInfo. If
     * inviteInfo or psngerRouteInfo is missing, it returns a RouteInfo with none of these fields
     * set.
     */
    private InvitePopup.RouteInfo buildRouteParams() {
        InvitePopup.RouteInfo info = new InvitePopup.RouteInfo();
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().inviteInfo != null) {
            if (getDetailStore().getDetailModel().inviteInfo.psngerRouteInfo != null) {
                BtsDetailModel.RouteInfo psngerInfo = getDetailStore()
                        .getDetailModel().inviteInfo.psngerRouteInfo;
                info.fromAddress.setCityId(psngerInfo.fromCityId);
                info.fromAddress.setName(psngerInfo.fromName);
                info.fromAddress.setLat(psngerInfo.fromLat);
                info.fromAddress.setLng(psngerInfo.fromLng);
                info.toAddress.setCityId(psngerInfo.toCityID);
                info.toAddress.setName(psngerInfo.toName);
                info.toAddress.setLat(psngerInfo.toLat);
                info.toAddress.setLng(psngerInfo.toLng);
                // The invite's setup time is shown as the popup's remark.
                info.remark = getDetailStore().getDetailModel().inviteInfo.setupTime;
            }
        }
        return info;
    }

    /**
     * Called after a check succeeds (errNo 0) in either flow. It opens the bottom InvitePopup, and
     * the user's confirmation there returns through onInviteSent.
     */
    protected void showRouteConfirm(BtsInviteCheck check) {
        InvitePopup.RouteInfo info = this.buildRouteParams();
        // Lets the popup tell the auto-match flow apart from the invite flow.
        info.isPerNum = this.autoMatch;
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().inviteInfo != null) {
            if (getDetailStore().getDetailModel().inviteInfo.driverRouteInfo != null) {
                // The driver's starting point is used as the popup's map location, and only when
                // driverRouteInfo is present.
                info.location = new LatLng(
                        getDetailStore().getDetailModel().inviteInfo.driverRouteInfo.fromLat,
                        getDetailStore().getDetailModel().inviteInfo.driverRouteInfo.fromLng);
            }
        }
        if (getHostActivity() != null) {
            // The popup is kept in bottomCard, and this controller is passed as its callback, so
            // onInviteSent is called back here.
            this.bottomCard = new InvitePopup(this
                    .getHostActivity(), check, getDetailStore().getState().type, info, false, this);
            this.bottomCard.setInviteType(3);
            this.bottomCard.show();
        }

    }

    /**
     * Dispatches the final accept. confirmConflict is false when it comes from the popup and true
     * when the user agrees in the conflict dialog; the result comes back in onActionResult under
     * an accept case.
     */
    private void sendInviteAccept(BtsInviteCheck check, int psnum, final String seatNumDetail,
            final boolean isCarpool, final boolean confirmConflict) {
        RouteApiService routeAPI = BtsServiceProvider
                .getService(RouteApiService.class);
        // Auto-match uses route-check code 12 and the invite flow uses 11, the same codes as
        // startAutoMatchChain and onConfirmClick.
        if (routeAPI == null || !routeAPI
                .checkRouteEnabled(getHostActivity(), false, this.autoMatch ? 12 : 11)) {
            Bundle args = new Bundle();
            args.putString("ORDER_ID", getDetailStore().getOrderId());
            args.putInt("", psnum);
            args.putString("SEAT_NUM_DETAIL", seatNumDetail);
            args.putBoolean("IS_CARPOOL", isCarpool);
            args.putBoolean("CANCEL_CONFLICT", confirmConflict);
            this.showLoading(ResourceStrings.getString2(R.string.bts_invite_loading));
            // Only auto-match adds the passenger's origin, taken from the check result, to the
            // request.
            if (this.autoMatch) {
                if (check != null && check.routeInfo != null &&
                        check.routeInfo.psngerRouteInfo != null) {
                    BtsDetailModel.RouteInfo psngerRouteInfo = check.routeInfo.psngerRouteInfo;
                    args.putDouble("FROM_LAT", psngerRouteInfo.fromLat);
                    args.putDouble("FROM_LNG", psngerRouteInfo.fromLng);
                    args.putString("FROM_NAME", psngerRouteInfo.fromName);
                    args.putString("FROM_ADDR", psngerRouteInfo.fromAddress);
                }

                this.dispatchAction(new ActionPayload("", args));
            } else {
                this.dispatchAction(new ActionPayload("", args));
            }
        }
    }

    /**
     * Runs for any event bus post under this tag; registration with the bus is not done in this
     * class.
     */
    @Subscriber(
            tag = "bts.pre.order.store.result"
    )
    @Keep
    public void onActionResult(String error) {

        // The string parameter names which action finished and drives the switch below. An empty
        // value or a detached activity leaves the event unhandled and any loading dialog open.
        if (!TextUtils.isEmpty(error) && getHostActivity() != null) {
            this.dismissLoadingDialog();
            // No result object means the request itself failed, so only a generic network error
            // toast is shown.
            if (this.getActionData() == null) {
                ToastHelper.showShortError(getHostActivity(),
                        ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
            } else {
                LogUtils2.info("BtsDetail",
                        ReusableStringBuilder.getInstance().append("psnger accept. onActionResult() ")
                                .append(error).toString());
                Map<String, Object> map;
                // Four action keys are handled: invite accept, invite accept check, auto accept
                // and auto accept check. Each casts getActionData to the result type of that
                // action.
                switch (error) {
                    case "action.dri.invite.psg.accept":
                        BtsInviteResult result = (BtsInviteResult) this.getActionData();
                        if (result != null) {
                            map = new HashMap<>(8);
                            map.put("from", getDetailStore().getState().type);
                            // Tracking status is derived from errNo: errNo 0 gives status 1, and
                            // any other value gives 0 with the raw errNo kept in code.
                            map.put("status", result.errNo != 0 ? 0 : 1);
                            map.put("code", result.errNo);
                            map.put("route_d_id", getDetailStore().getState().subtitle);
                            map.put("route_p_id", getDetailStore().getState().title);
                            map.put("date_id", getDetailStore().getState().oldTitle);
                            map.put("invite_id", getDetailStore().getState().arrivalTime);
                            map.put("", getDetailStore().getOrderId());
                            map.put("p_num", result.num);
                            OmegaTracker.forwardEvent("beat_p_ylw_ivtsure_call_ck", map);
                            // On success the current order id is stored as existOrderId before
                            // dispatchExistOrder(2, ...) is called; the auto-accept branch does
                            // the same with 1.
                            if (result.errNo == 0) {
                                result.existOrderId = this.getDetailStore().getOrderId();
                                DetailStateManager.EventDispatcher.getInstance()
                                        .dispatchExistOrder(2, result);
                                // If the server sends an alert message, the page moves on only
                                // when the user presses the positive button; the negative button
                                // keeps the user here.
                                if (result.alertInfo != null &&
                                        !TextUtils.isEmpty(result.alertInfo.message)) {
                                    BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                                            result.alertInfo.message, result.alertInfo.confirmBtn,
                                            result.alertInfo.cancelBtn,
                                            new DialogActionListener() {
                                                {
                                                    if (Boolean.FALSE) {
                                                        try {
                                                            System.out.println(Hack.class);
                                                        } catch (Throwable e) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onPositive() {
                                                    BtsPassengerAcceptController.this
                                                            .sendInviteAndFinish(result.orderId);
                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            }).show("invite_acpt_dlg");
                                } else {
                                    // With no alert message the page finishes and opens the new
                                    // order right away.
                                    this.sendInviteAndFinish(result.orderId);
                                }
                            } else {
                                this.handleError(result);
                            }
                        }
                        break;
                    // After a check, errNo 0 goes on to route confirmation, errNo 4600016 asks the
                    // user in a dialog, and any other error goes to handleError.
                    case "action.dri.invite.psg.accept.check":
                        BtsInviteCheck check = (BtsInviteCheck) this.getActionData();
                        if (check != null) {
                            OmegaTracker.createEventBuilder("beat_p_ylw_invite_call_ck")
                                    .add("status", Integer.valueOf(check.errNo != 0 ? 0 : 1))
                                    .add("code", Integer.valueOf(check.errNo))
                                    .add("from", Integer.valueOf(getDetailStore().getState().type))
                                    .add("route_d_id", getDetailStore().getState().subtitle)
                                    .add("route_p_id", getDetailStore().getState().title)
                                    .add("date_id", getDetailStore().getState().oldTitle)
                                    .add("invite_id", getDetailStore().getState().arrivalTime)
                                    .add("", getDetailStore().getOrderId()).report();
                            if (check.errNo == 0) {
                                this.showRouteConfirm(check);
                            } else if (check.errNo == 4600016) {
                                // conflicts with an existing order: ask before cancelling it
                                if (getHostActivity() != null) {
                                    BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                                            check.alertInfo.message, check.alertInfo.confirmBtn,
                                            check.alertInfo.cancelBtn,
                                            new DialogActionListener() {
                                                {
                                                    if (Boolean.FALSE) {
                                                        try {
                                                            System.out.println(Hack.class);
                                                        } catch (Throwable e) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onPositive() {
                                                    // The event name depends on the flow, so auto-match
                                                    // and invite conflicts are tracked apart.
                                                    if (BtsPassengerAcceptController.this.autoMatch) {
                                                        OmegaTracker.forwardEvent("beat_p_ylw_perfght_sure_ck", null);
                                                    } else {
                                                        OmegaTracker.forwardEvent("beat_p_ylw_fight_sure_ck", null);
                                                    }

                                                    // The accept is resent with the count, seat detail
                                                    // and carpool choice from the check result itself,
                                                    // and with confirmConflict true.
                                                    BtsPassengerAcceptController
                                                            .this.sendInviteAccept(check, check.showSeat, check.numberDetail, check.isCarpool, true);
                                                }

                                                @Override
                                                public void onNegative() {
                                                    // Declining only logs an event; nothing is
                                                    // dispatched and the user stays on the page.
                                                    if (BtsPassengerAcceptController.this.autoMatch) {
                                                        OmegaTracker.forwardEvent(
                                                                "beat_p_ylw_perfght_back_ck",
                                                                null);
                                                    } else {
                                                        OmegaTracker.forwardEvent(
                                                                "beat_p_ylw_fight_back_ck", null);
                                                    }

                                                }
                                            }).show("conflict_dlg");
                                }
                            } else {
                                this.handleError((BtsBaseObject) check);
                            }
                        }
                        break;
                    // The auto-match accept result is handled like the invite accept, but it
                    // passes 1 to dispatchExistOrder and also broadcasts an error event on
                    // failure.
                    case "action.psg.auto.accept":
                        BtsInviteResult autoResult = (BtsInviteResult) this.getActionData();
                        if (autoResult != null) {
                            map = new HashMap<>(8);
                            map.put("from", this.getDetailStore().getState().type);
                            // Same status rule written the other way round: errNo 0 gives 1, and
                            // anything else gives 0.
                            map.put("status", autoResult.errNo == 0 ? 1 : 0);
                            map.put("code", autoResult.errNo);
                            map.put("route_d_id", this.getDetailStore().getState().subtitle);
                            map.put("route_p_id", this.getDetailStore().getState().title);
                            map.put("date_id", this.getDetailStore().getState().oldTitle);
                            map.put("invite_id", this.getDetailStore().getState().arrivalTime);
                            map.put("", this.getDetailStore().getOrderId());
                            map.put("p_num", autoResult.num);
                            OmegaTracker.forwardEvent("beat_p_ylw_persure_call_ck", map);
                            // An existOrderId is set only on success, so failed results reach
                            // handleError without it.
                            if (autoResult.errNo == 0) {
                                autoResult.existOrderId = this.getDetailStore().getOrderId();
                                DetailStateManager.EventDispatcher.getInstance()
                                        .dispatchExistOrder(1, autoResult);
                                if (autoResult.alertInfo != null &&
                                        !TextUtils.isEmpty(autoResult.alertInfo.message)) {
                                    BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                                            autoResult.alertInfo.message, autoResult.alertInfo.confirmBtn,
                                            autoResult.alertInfo.cancelBtn,
                                            new DialogActionListener() {
                                                {
                                                    if (Boolean.FALSE) {
                                                        try {
                                                            System.out.println(Hack.class);
                                                        } catch (Throwable e) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onPositive() {
                                                    BtsPassengerAcceptController.this
                                                            .sendInviteAndFinish(autoResult.orderId);
                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            }).show("invite_acpt_dlg");
                                } else {
                                    this.sendInviteAndFinish(autoResult.orderId);
                                }
                            } else {
                                this.handleError(autoResult);
                                // Sent after handleError so that other screens, through the event
                                // bus tag, learn the auto trip failed.
                                EventBus.getDefault().post("", "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR");
                            }
                        }
                        break;
                    // The auto check result either opens route confirmation or reports the error.
                    // Unlike the invite check, it has no conflict dialog case.
                    case "action.psg.auto.accept.check":
                        BtsInviteCheck autoCheck = (BtsInviteCheck) this.getActionData();
                        if (autoCheck != null) {
                            OmegaTracker.createEventBuilder("beat_p_ylw_autoper_call_ck")
                                    .add("from", Integer.valueOf(getDetailStore().getState().type))
                                    .add("status", Integer.valueOf(autoCheck.errNo != 0 ? 0 : 1))
                                    .add("code", Integer.valueOf(autoCheck.errNo))
                                    .add("route_d_id", getDetailStore().getState().subtitle)
                                    .add("route_p_id", getDetailStore().getState().title)
                                    .add("date_id", getDetailStore().getState().oldTitle)
                                    .add("", getDetailStore().getOrderId()).report();
                            // errNo 0 means the check passed and the route popup is shown next.
                            if (autoCheck.errNo == 0) {
                                this.showRouteConfirm(autoCheck);
                            } else {
                                this.handleError((BtsBaseObject) autoCheck);
                                // Failed auto checks are broadcast under the same tag as failed
                                // auto accepts.
                                EventBus.getDefault().post("", "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR");
                            }
                        }
                        break;
                    // Unknown action keys are ignored.
                    default:
                        return;
                }

            }
        }
    }

    /**
     * Left empty: this controller updates its UI from onActionResult, dialogs and popups.
     */
    @Override
    public void refreshDisplay() {

    }

    /**
     * Final popup confirmation; the setupTime argument is not used, and confirmConflict starts as
     * false.
     */
    @Override
    public void onInviteSent(BtsInviteCheck check, int numInt, String numDetail,
            boolean isCarpool, String setupTime) {
        this.sendInviteAccept(check, numInt, numDetail, isCarpool, false);
    }

    /**
     * Keeps the chosen time for the later check request, then starts the second pass of the chain
     * to ask for the passenger count.
     */
    @Override
    public void onTimeSelected(long timeInSec) {
        this.departureTime = DateUtil.formatDateMinute(timeInSec);
        this.startAutoMatchChain(true);
    }

    @Override
    public void onPickerDone() {

    }

    /**
     * The host activity is finished first, and then a new detail page for the accepted order is
     * launched in a new task, carrying the passenger route id and order source from the store
     * state.
     */
    @Override
    protected void sendInviteAndFinish(String orderId) {
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
        (new BtsDetailLauncher.Builder(getHostActivity())).setTarget(1)
                .setOrderId(orderId).setNeedPilot().setPsngerRouteId(getDetailStore().getState().title)
                .setOrderFrom(getDetailStore().getState().type).setNewTask().build().launch();
    }

    /**
     * The picker's count becomes the psnum of the check, and the seat detail string is built from
     * the picker's price params by getPsgNumRequest.
     */
    @Override
    public void onTypeNumChanged(int payload, @Nullable SparseIntArray priceParams,
            boolean request) {
        this.acceptAutoMatchCheck2(payload, BtsPassengerNumInfo
                .getPsgNumRequest(priceParams, request), this.departureTime);
    }

    /**
     * Left empty: price totals from the picker are not used in the accept flow.
     */
    @Override
    public void onNumbersChanged(@NonNull SparseIntArray totalBargainUnitPrice, boolean numInfo) {

    }

    /**
     * Left empty: closing the picker starts no request, so the chain stops there.
     */
    @Override
    public void onClosed() {

    }
}
