/*
 * Runs the passenger side of an invite on the detail page. onConfirmClick picks a path by city id
 * and the store's canInviteDriver flag: a single-seat invite, possibly behind a confirm dialog; a
 * driver invite through a passenger-number picker or a direct dispatch; or a dispatch carrying
 * only the order id. Results arrive in onActionResult on the "bts.pre.order.store.result" event
 * tag. That method reports tracking events, maps the action name to a code, and then opens
 * InvitePopup or AddPricePopup or updates store and page state. The popups call back into
 * onInviteSent and onPriceSelected, which send follow-up requests through fillInviteBundle.
 * setupTime carries a check result's setup time into those later requests.
 */
package com.didi.carmate.detail.biz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.detail.R;
import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.carmate.detail.net.model.BtsPsgAddO2OPriceCheck;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.AddPricePopup;
import com.didi.carmate.detail.view.widget.InvitePopup;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerContract;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didi.theonebts.business.profile.api.RouteApiService;

import org.simple.eventbus.Subscriber;

public class BtsInviteForPsngerController extends BtsInviteBaseController
        implements InvitePopup.Callback, AddPricePopup.PriceSelectListener,
        PsgNumPickerContract.PsgNumPickerView {

    /**
     * pageMode depends on the store. It is 2 when there is no order id; otherwise it is 7 for city
     * id 2 and 3 for any other city. updateViews can still change it to 7 later.
     */
    public BtsInviteForPsngerController(StoreHolder store, BtsDetailPageActivity activity) {
        super(store, activity);
        if (!TextUtils.isEmpty(store.getOrderId())) {
            if (store.getCityId() == 2) {
                this.pageMode = 7;
            } else {
                this.pageMode = 3;
            }
        } else {
            this.pageMode = 2;
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getStatusCode() {
        // Status code reported to the base controller; the driver controller returns 1.
        return 0;
    }

    /**
     * The add-price popup, held apart from the base class's bottomCard so that dismissBottomCard
     * and the add-price result can each close it.
     */
    private AddPricePopup invitePopup;
    /**
     * Setup time copied from the latest check result and sent by fillInviteBundle. It stays null
     * until a check result with a setup time arrives, and a later check with an empty time keeps
     * the old value.
     */
    private String setupTime;

    @Override
    protected void updateViews(@Nullable BtsDetailModel model, boolean loading) {
        // A detail model in mode 2 switches pageMode to 7 before the base class draws the views,
        // so the assignment must come before the super call. Nothing here switches it back.
        if (model != null && model.getMode() == 2) {
            this.pageMode = 7;
        }
        super.updateViews(model, loading);
    }

    /**
     * 底部按钮点击
     */
    @Override
    public void onConfirmClick(String btnDesc) {
        super.onConfirmClick(btnDesc);
        // Only detail type 255 can send. Other types get a toast that includes the type number.
        if (getDetailStore().getType() == 255) {
            // For city id 2, a non-empty confirmInfo message puts a two-button dialog in front of
            // the single-seat invite. Without that message, the invite is sent immediately.
            if (getDetailStore().getCityId() == 2) {
                if (getDetailStore().getDetailModel() != null
                        && getDetailStore().getDetailModel().confirmInfo != null
                        && !TextUtils.isEmpty(getDetailStore().getDetailModel().confirmInfo.message)
                        && getHostActivity() != null) {
                    BtsAlertInfo confirmInfo = getDetailStore().getDetailModel().confirmInfo;
                    // Button labels fall back to the shared cancel and OK strings when the server
                    // leaves them empty.
                    String cancel = !TextUtils.isEmpty(confirmInfo.cancelBtn) ? confirmInfo.cancelBtn :
                            ResourceStrings.getString(R.string.bts_common_dlg_cancel);
                    String confirm = !TextUtils.isEmpty(confirmInfo.confirmBtn) ? confirmInfo.confirmBtn :
                            ResourceStrings.getString(R.string.bts_common_dlg_ok);
                    LogUtils2.info("BtsDetail", "onBottomBtnClick. show confirm dlg.");
                    BtsDialogFactory.showTwoButtonDialog(getHostActivity(), confirmInfo.message, confirm, cancel,
                            new BtsDialog.DialogActionListener() {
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
                                    // Only the positive button sends; dismissing the dialog leaves
                                    // nothing pending.
                                    sendSingleSeatInvite();
                                }

                                @Override
                                public void onNegative() {
                                }
                            }).show("");
                } else {
                    sendSingleSeatInvite();
                }
            } else if (getDetailStore().getState().canInviteDriver) {
                inviteDriver();
            } else {
                // The fallback path shows loading and sends only the order id, without the extra
                // keys added by fillInviteBundle.
                showLoading(null);
                Bundle args = new Bundle();
                args.putString("ORDER_ID", getDetailStore().getOrderId());
                dispatchAction(new ActionPayload("", args));
            }
        } else {
            ToastHelper.showShortInfo(getHostActivity(),
                    ResourceStrings.getFormattedString(R.string.bts_detail_status_invalid,
                            getDetailStore().getType()));
        }
    }

    /**
     * The seat count is always 1 here, and the order id, setup time, invite extras and route id
     * are added by fillInviteBundle.
     */
    private void sendSingleSeatInvite() {
        showLoading(null);
        Bundle args = new Bundle();
        args.putInt("SEAT_NUM", 1);
        dispatchAction(new ActionPayload("", fillInviteBundle(args)));
    }

    /**
     * Opens the passenger-number picker when a departure config with a number setting exists. Only
     * otherwise does it dispatch directly, and when the route check returns true nothing is sent
     * and the loading dialog is closed.
     */
    private void inviteDriver() {
        LogUtils2.info("BtsDetail", "psnger invite. INVITE DRIVER");

        BtsDepartureConfig config = null;
        if (getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().inviteInfo != null) {
            config = getDetailStore().getDetailModel().inviteInfo.departureCfg;
        }
        // The picker path returns without sending; the request goes out later from
        // onTypeNumChanged once the user picks.
        if (config != null && config.number != null) {
            showDeparturePicker(config);
            return;
        }

        RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
        if (service == null || !service.checkRouteEnabled(getHostActivity(), false, 15)) {
            dispatchAction(new ActionPayload(""));
        } else {
            dismissLoadingDialog();
        }
    }

    private void showDeparturePicker(BtsDepartureConfig departureCfg) {
        if (getHostActivity() == null) {
            return;
        }

        PsgNumPickerModel model = null;
        // The dynamic toggle selects the detailed picker built from numberConfig. When the toggle
        // is off or numberConfig is missing, the basic picker built from the departure config is
        // used.
        boolean useNewPsgNumPicker = BtsDynamicConfig.getInstance()
                .isToggleOn("bts_show_detailed_people_number_picker");
        if (useNewPsgNumPicker && getDetailStore() != null
                && getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().numberConfig != null
                && departureCfg.number != null) {
            model = buildPassengerPickerWithInfo(departureCfg, getDetailStore().getDetailModel().numberConfig);
        } else if (departureCfg.number != null) {
            model = buildPassengerPicker(departureCfg);
        }

        // If no model could be built or the price view service is missing, no picker appears and
        // no request is made.
        if (model == null) {
            return;
        }
        PublishPriceView priceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (priceView == null) {
            return;
        }
        // The picker reports back to this controller through the PsgNumPickerView callbacks. The
        // model is set only when the returned contract is a PsgNumPickerContract.
        PickerContract contract = priceView.createPicker(getHostActivity(), this);
        if (contract != null && contract instanceof PsgNumPickerContract) {
            ((PsgNumPickerContract) contract).setModel(model);
        }
    }

    @Override
    protected void reloadDetail() {
        super.reloadDetail();
        // Runs the base reload, then dispatches a payload with no arguments.
        dispatchAction(new ActionPayload(""));
    }

    @Override
    protected void dismissBottomCard() {
        // Also closes the add-price popup, which the base class does not know about.
        super.dismissBottomCard();
        if (invitePopup != null) {
            invitePopup.dismiss();
        }
    }

    @Subscriber(tag = "bts.pre.order.store.result")
    @Keep
    public void onActionResult(String action) {
        // Returns before dismissing the loading dialog when the action is empty, the activity is
        // gone or the detail model is missing. Because of this check, the code below can use
        // getDetailModel() without a null test.
        if (TextUtils.isEmpty(action) || getHostActivity() == null
                || getDetailStore().getDetailModel() == null) {
            return;
        }
        dismissLoadingDialog();

        // Every payload is first read as BtsBaseObject to get errNo. A null payload shows the
        // no-network toast and stops.
        BtsBaseObject model = (BtsBaseObject) getActionData();
        if (model == null) {
            ToastHelper.showShortInfo(getHostActivity(),
                    ResourceStrings.getString(R.string.bts_common_no_net_error_tips2));
            return;
        }
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("psnger invite. onActionResult() ")
                .append(action).toString());

        // Reported before the errNo check, so failed add-price calls are tracked too, with flag 0
        // and the server code.
        if ("action.psg.invite.add.price".equals(action)) {
            OmegaTracker.createEventBuilder("")
                    .put("type", getDetailStore().getState().type)
                    .put("route_d_id", getDetailStore().getState().subtitle)
                    .put("order_id", getDetailStore().getOrderId())
                    .put("", model.errNo == 0 ? 1 : 0)
                    .put("code", model.errNo).report();
        }

        // Also reported before the error check. invite_id is -1 when the result has no invite
        // info.
        if ("action.psg.invite.create".equals(action)) {
            BtsInviteResult inviteResult = (BtsInviteResult) getActionData();
            if (inviteResult != null) {
                OmegaTracker.createEventBuilder("")
                        .put("from", getDetailStore().getState().type)
                        .put("route_d_id", getDetailStore().getState().subtitle)
                        .put("route_p_id", getDetailStore().getState().title)
                        .put("status", model.errNo == 0 ? 1 : 0)
                        .put("code", model.errNo)
                        .put("invite_id", inviteResult.inviteInfo != null
                                ? inviteResult.inviteInfo.inviteId : -1)
                        .report();
            }
        }

        // Any nonzero errNo goes to handleError and stops, so every branch below handles a
        // success.
        if (model.errNo != 0) {
            handleError(model);
            return;
        }

        // Maps action names to local codes. Unknown actions keep -1 and reach the empty default
        // branch.
        int actionCode = -1;
        if ("action.psg.invite.create.check".equals(action)) {
            actionCode = 2;
        } else if ("action.psg.invite.add.price.check".equals(action)) {
            actionCode = 0;
        } else if ("action.psg.invite.add.price".equals(action)) {
            actionCode = 1;
        } else if ("action.psg.invite.create".equals(action)) {
            actionCode = 4;
        } else if ("action.psg.invite.cancel".equals(action)) {
            actionCode = 3;
        }
        switch (actionCode) {
            case 2: {
                BtsInviteCheck checkModel = (BtsInviteCheck) getActionData();
                // A setup time from the check replaces the stored one only when it is non-empty.
                if (checkModel != null && checkModel.routeInfo != null
                        && !TextUtils.isEmpty(checkModel.routeInfo.setupTime)) {
                    setupTime = checkModel.routeInfo.setupTime;
                }
                // An empty RouteInfo is passed when the check has no passenger route, so the popup
                // still opens without route details.
                InvitePopup.RouteInfo psnger = new InvitePopup.RouteInfo();
                if (checkModel != null && checkModel.routeInfo != null
                        && checkModel.routeInfo.psngerRouteInfo != null) {
                    BtsDetailModel.RouteInfo routeInfo = checkModel.routeInfo.psngerRouteInfo;
                    psnger.routeId = getDetailStore().getState().title;
                    psnger.fromAddress.setCityId(routeInfo.fromCityId);
                    psnger.fromAddress.setName(routeInfo.fromName);
                    psnger.fromAddress.setLat(routeInfo.fromLat);
                    psnger.fromAddress.setLng(routeInfo.fromLng);
                    psnger.toAddress.setCityId(routeInfo.toCityID);
                    psnger.toAddress.setName(routeInfo.toName);
                    psnger.toAddress.setLat(routeInfo.toLat);
                    psnger.toAddress.setLng(routeInfo.toLng);
                    // The popup shows the setup time as the route remark; it may be a value kept
                    // from an earlier check.
                    psnger.remark = setupTime;
                }
                if (getHostActivity() != null) {
                    // The popup is kept in bottomCard so that the create and cancel results can
                    // dismiss it, and it uses invite type 3 with the route keyed by subtitle.
                    bottomCard = new InvitePopup(getHostActivity(),
                            checkModel, getDetailStore().getState().type, psnger, true, this);
                    bottomCard.setRouteId(getDetailStore()
                            .getState().subtitle);
                    bottomCard.setInviteType(3);
                    bottomCard.show();
                }
                break;
            }
            case 0: {
                // Price-check success: it tracks the event, stores any setup time, and opens
                // AddPricePopup, whose choice comes back through onPriceSelected.
                OmegaTracker.createEventBuilder("beat_p_drv_detail_invte_ck")
                        .put("type", getDetailStore().getState().type)
                        .put("route_d_id", getDetailStore().getState().subtitle)
                        .put("order_id", getDetailStore().getOrderId())
                        .report();
                BtsPsgAddO2OPriceCheck checkModel = (BtsPsgAddO2OPriceCheck) getActionData();
                if (checkModel != null && checkModel.orderInfo != null
                        && !TextUtils.isEmpty(checkModel.orderInfo.setupTime)) {
                    setupTime = checkModel.orderInfo.setupTime;
                }
                if (getHostActivity() != null) {
                    invitePopup = new AddPricePopup(getHostActivity(), checkModel, this);
                    invitePopup.show();
                }
                OmegaTracker.createEventBuilder("")
                        .put("type", getDetailStore().getState().type)
                        .put("route_d_id", getDetailStore().getState().subtitle)
                        .put("order_id", getDetailStore().getOrderId())
                        .report();
                break;
            }
            case 1: {
                // The add-price result closes and forgets the price popup before refreshing user
                // state.
                if (invitePopup != null) {
                    invitePopup.dismiss();
                    invitePopup = null;
                }

                BtsInviteResult result = (BtsInviteResult) getActionData();
                // A non-empty imSrt from the result overwrites the one in the detail model's
                // userInfo before checkUser reads it.
                if (result != null && !TextUtils.isEmpty(result.imSrt)
                        && getDetailStore().getDetailModel() != null
                        && getDetailStore().getDetailModel().userInfo != null) {
                    getDetailStore().getDetailModel().userInfo.imSrt = result.imSrt;
                }
                checkUser(getDetailStore().getDetailModel().userInfo);
                setPageState(1);
                break;
            }
            case 4: {
                // Invite-create success: it records the invite id in childState, which the cancel
                // tracking event later reports.
                BtsInviteResult result = (BtsInviteResult) getActionData();
                if (result != null && result.inviteInfo != null
                        && !TextUtils.isEmpty(result.inviteInfo.inviteId)) {
                    getDetailStore().getState().childState = result.inviteInfo.inviteId;
                }

                if (result != null && !TextUtils.isEmpty(result.imSrt)
                        && getDetailStore().getDetailModel() != null
                        && getDetailStore().getDetailModel().userInfo != null) {
                    getDetailStore().getDetailModel().userInfo.imSrt = result.imSrt;
                }

                // The invite popup is dismissed and released so that a later result cannot dismiss
                // it again.
                if (bottomCard != null) {
                    bottomCard.dismiss();
                    bottomCard = null;
                }

                // City id 2 with a result shows the server's success dialog, or a station-invite
                // toast when the message is empty. All other cases run checkUser instead.
                if (getDetailStore().getCityId() == 2 && result != null) {
                    BtsAlertInfo alertInfo = result.alertInfo;
                    if (alertInfo != null && !TextUtils.isEmpty(alertInfo.message)) {
                        OmegaTracker.createEventBuilder("beat_p_seativt_pop_sw").report();
                        BtsDialogFactory.showResIconTitledDialog(getHostActivity(),
                                R.drawable.common_dialog_icon_success, alertInfo.title,
                                alertInfo.message, alertInfo.confirmBtn, alertInfo.cancelBtn,
                                new BtsDialog.DialogActionListener() {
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
                                        // With a goUrl, it starts the activity class supplied by
                                        // AppBridge with FLAG_ACTIVITY_CLEAR_TOP, then opens
                                        // goUrl. With no goUrl, the button only closes the dialog.
                                        if (!TextUtils.isEmpty(alertInfo.goUrl)) {
                                            OmegaTracker.createEventBuilder("beat_p_seativt_pop_onemore_ck").report();
                                            Intent intent = new Intent(getHostActivity(),
                                                    (FrameworkServiceCache.loadImpl(AppBridge.class)).getActivityClass());
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            getHostActivity().startActivity(intent);
                                            DispatchRouter.getInstance().openUrl(getHostActivity(), alertInfo.goUrl);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                }).show("");
                    } else {
                        ToastHelper.showShortCompleted(getHostActivity(),
                                ResourceStrings.getString(R.string.bts_detail_station_invite_success));
                    }
                } else {
                    checkUser(getDetailStore().getDetailModel().userInfo);
                }

                // After the branch, the map is redrawn and the page moves to state 1.
                refreshMapView();
                setPageState(1);
                break;
            }
            case 3: {
                // Cancel success: the toast text differs for city id 2, and then the popup, map
                // and page state are reset the same way as after a create.
                if (getDetailStore().getCityId() == 2) {
                    ToastHelper.showShortInfo(getHostActivity(),
                            ResourceStrings.getString(R.string.bts_psnger_invite_s_cancel_suc_msg));
                } else {
                    ToastHelper.showShortInfo(getHostActivity(),
                            ResourceStrings.getString(R.string.bts_psnger_invite_cancel_suc_msg));
                }
                if (bottomCard != null) {
                    bottomCard.dismiss();
                    bottomCard = null;
                }
                refreshMapView();
                setPageState(1);

                // Reported after the reset, so childState still holds the id recorded by the last
                // create.
                OmegaTracker.createEventBuilder("beat_p_seativt_ivt_cancel_sure_ck")
                        .put("", getPageMode())
                        .put("from", getDetailStore().getState().type)
                        .put("invite_id", getDetailStore().getState().childState)
                        .put("route_d_id", getDetailStore().getState().subtitle)
                        .put("order_id", getDetailStore().getOrderId())
                        .report();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onDestroy3() {
        // Only drops the references to both popups after the base cleanup; it does not dismiss
        // them here.
        super.onDestroy3();
        invitePopup = null;
        bottomCard = null;
    }

    @Override
    public void onPriceSelected(int price) {
        showLoading(null);
        Bundle args = new Bundle();
        args.putInt("INCREASE_PRICE", price);
        dispatchAction(new ActionPayload("", fillInviteBundle(args)));
    }

    @Override
    public void onInviteSent(BtsInviteCheck model, int seatNum,
                             String seatDetail, boolean isCarpool, String note) {
        showLoading(null);
        Bundle args = new Bundle();
        args.putInt("", seatNum);
        args.putString("SEAT_NUM_DETAIL", seatDetail);
        args.putBoolean("IS_CARPOOL", isCarpool);
        dispatchAction(new ActionPayload("", fillInviteBundle(args)));
    }

    /**
     * Writes into the given bundle and returns that same bundle. The setup time may be null if no
     * check result has supplied one yet.
     */
    private Bundle fillInviteBundle(Bundle args) {
        args.putString("ORDER_ID", getDetailStore().getOrderId());
        args.putString("SETUP_TIME", setupTime);
        args.putString("", getDetailStore().getState().inviteExtra);
        args.putString("", getDetailStore().getState().inviteExtraDetail);
        args.putString("KEY_ROUTE_ID", getDetailStore().getState().routeId);
        return args;
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onNumbersChanged(@NonNull SparseIntArray numbers, boolean isChildSeat) {
    }

    @Override
    public void onTypeNumChanged(int priceId, @Nullable SparseIntArray numbers, boolean isChildSeat) {
        RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
        if (service != null && service.checkRouteEnabled(getHostActivity(), false, 15)) {
            return;
        }

        if (getDetailStore().getState().canInviteDriver) {
            OmegaTracker.createEventBuilder("")
                    .put("from", getDetailStore().getState().type)
                    .put("route_d_id", getDetailStore().getState().subtitle)
                    .put("route_p_id", getDetailStore().getState().title)
                    .put("num", priceId).report();
        }

        showLoading(null);
        Bundle args = new Bundle();
        args.putInt("", priceId);
        args.putString("SEAT_NUM_DETAIL", BtsPassengerNumInfo.getPsgNumRequest(numbers, isChildSeat));
        dispatchAction(new ActionPayload("", args));
    }

    @Override
    public void onPickerDone() {
    }

    @Override
    public void refreshDisplay() {
        if (getDetailStore().getState().canInviteDriver) {
            OmegaTracker.createEventBuilder("")
                    .put("from", getDetailStore().getState().type)
                    .put("route_d_id", getDetailStore().getState().subtitle)
                    .put("route_p_id", getDetailStore().getState().title)
                    .put("num", 0).report();
        }
    }
}
