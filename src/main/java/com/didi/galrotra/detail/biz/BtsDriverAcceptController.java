/*
 * Runs the driver's accept flow on a detail page. A confirm click checks the order type and route,
 * then passes through optional steps in order: a departure-time popup, a passenger-number dialog,
 * a confirm dialog and a carpool popup. After these it shows loading and dispatches the accept
 * action. The answer arrives through the event-bus subscriber, which tracks the result, handles
 * errors, dispatches the invite result, opens the order detail page and finishes the host. Nearly
 * every step reads the shared StoreHolder's detail model and stops early when the host activity is
 * gone.
 */
package com.didi.galrotra.detail.biz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.galrotra.detail.map.GuardedMapController;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.store.DetailStateManager.EventDispatcher;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.InvitePopup;
import com.didi.carmate.detail.view.widget.StriveConfirmPopup;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.profile.api.RouteApiService;

import org.simple.eventbus.Subscriber;
import com.didi.carmate.detail.biz.BtsInviteBaseController;

public class BtsDriverAcceptController extends BtsInviteBaseController implements InvitePopup.Callback {

    /**
     * Set true when the carpool popup opens and reset only on cancel. It lets the popup's confirm
     * re-enter acceptAndProceed and go straight to dispatch. After a confirm it stays true, so
     * later accepts in this controller skip the popup.
     */
    private boolean carpoolDialogShowing = false;

    public BtsDriverAcceptController(StoreHolder store, BtsDetailPageActivity activity) {
        super(store, activity);
        // pageMode is 8 when the store's city id is 2 and 5 otherwise; onDataChanged can still
        // raise it to 8 later.
        pageMode = store.getCityId() == 2 ? 8 : 5;
    }

    @Override
    public int getStatusCode() {
        return 1;
    }

    @Override
    protected void onDataChanged(@Nullable BtsDetailModel data, boolean isSilentUpdate) {
        // A model with mode 2 forces pageMode 8 before the superclass handles the data. Nothing
        // here sets it back to 5.
        if (data != null && data.getMode() == 2) {
            pageMode = 8;
        }
        super.onDataChanged(data, isSilentUpdate);
    }

    @Override
    public void onConfirmClick(String extra) {
        super.onConfirmClick(extra);

        // The superclass handles the click first; this override continues only while a host
        // activity exists.
        if (getHostActivity() == null) {
            return;
        }

        // Only store type 256 can be accepted. Any other type shows a toast with the type number
        // formatted into it.
        if (getDetailStore().getType() == 256) {
            RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
            // The flow stops if the route service exists and checkRouteEnabled returns true, or if
            // there is no detail model. A missing service does not block it.
            if ((routeApiService != null && routeApiService.checkRouteEnabled(getHostActivity(), true, 16))
                    || getDetailStore().getDetailModel() == null) {
                return;
            }

            if (hasMultipleDriverCars()) {
                LogUtils2.info("BtsDetail", "driver accept. show departure confirm card.");
                BtsInviteCheck model = new BtsInviteCheck();
                // If there is no invite info, model.time is left unset and the popup opens without
                // a preset time.
                if (getDetailStore().getDetailModel() != null && getDetailStore()
                        .getDetailModel().inviteInfo != null) {
                    model.time = getDetailStore().getDetailModel().inviteInfo.departureTime;
                }
                // The popup reports back through this controller's InvitePopup.Callback methods
                // (onInviteSent, onClosed). It is stored in the inherited bottomCard field.
                bottomCard = new InvitePopup(getHostActivity(), model, getDetailStore().getState().type, null, false, this);
                if (getDetailStore().getDetailModel().inviteInfo != null) {
                    bottomCard.setDepartureConfig(getDetailStore().getDetailModel().inviteInfo.departureCfg);
                }
                bottomCard.setInviteType(2);
                bottomCard.show();
            } else {
                // With a single car, the departure popup is skipped and the flow moves straight to
                // the passenger-number step.
                showPassengerNumberDialog();
            }

        } else {
            ToastHelper.showShortInfo(getHostActivity(), ResourceStrings.getFormattedString(R.string.bts_detail_status_invalid, new Object[]{getDetailStore().getType()}));
        }
    }


    @Override
    protected void initMapController() {
        // Replaces the default map controller with a GuardedMapController and registers it so the
        // parent manages it.
        mapController = new GuardedMapController();
        addController(mapController);
    }

    private void showPassengerNumberDialog() {
        if (getHostActivity() == null) {
            return;
        }
        // The dialog appears only when numAlertInfo has a non-empty message. Its positive button
        // moves on to showConfirmDialog; negative does nothing, which ends the flow. Without a
        // message the flow moves on at once.
        if (getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().numAlertInfo != null
                && !TextUtils.isEmpty(getDetailStore().getDetailModel().numAlertInfo.message)) {
            //显示人数弹框
            BtsAlertInfo dialogInfo = getDetailStore().getDetailModel().numAlertInfo;
            LogUtils2.info("BtsDetail", "driver accept. show psg number confirm dlg.");
            BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(getHostActivity(), dialogInfo.message,
                    dialogInfo.confirmBtn, dialogInfo.cancelBtn,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            showConfirmDialog();
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
            dialog.show("");

        } else {
            showConfirmDialog();
        }
    }

    /**
     * 显示接单是显示的弹框
     */
    private void showConfirmDialog() {
        if (getHostActivity() == null) {
            return;
        }
        // Same pattern, using confirmInfo. Both ways forward call acceptAndProceed(null), so this
        // path never sends departure params.
        if (getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().confirmInfo != null
                && !TextUtils.isEmpty(getDetailStore().getDetailModel().confirmInfo.message)) {
            //显示确认弹框
            BtsAlertInfo dialogInfo = getDetailStore().getDetailModel().confirmInfo;
            LogUtils2.info("BtsDetail", "driver accept. show confirm dlg.");
            BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(getHostActivity(), dialogInfo.message,
                    dialogInfo.confirmBtn, dialogInfo.cancelBtn, new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            acceptAndProceed(null);
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
            dialog.show("");

        } else {
            acceptAndProceed(null);
        }
    }

    @Override
    protected void onInviteConfirm(String departureTime) {
        // The departure time picked in the invite popup reaches the accept request as
        // departureParams.
        acceptAndProceed(departureTime);
    }

    /**
     * 接单
     */
    private void acceptAndProceed(String departureParams) {
        LogUtils2.info("BtsDetail", "driver accept. ACCEPT.");
        // The first pass with carpool info shows the popup. Its confirm calls back here with the
        // flag already true and falls through to the dispatch branch.
        if (hasCarpoolConfirm() && !carpoolDialogShowing) {
            showCarpoolConfirmDialog(departureParams);
        } else {
            // The bundle always carries the store's package id. CONFIRM_PARAMS is added only for a
            // non-empty departure value.
            Bundle bundle = new Bundle();
            bundle.putString("", getDetailStore().getPackageId());
            if (!TextUtils.isEmpty(departureParams)) {
                bundle.putString("CONFIRM_PARAMS", departureParams);
            }
            // Loading is shown before dispatch and is dismissed in onActionResult when the result
            // event arrives.
            showLoading(null);
            dispatchAction(new ActionPayload("", bundle));
        }
    }

    private boolean hasCarpoolConfirm() {
        return getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().carpoolConfirmInfo != null;
    }

    private void showCarpoolConfirmDialog(final String departureParams) {
        // With no host, nothing is shown and the flag stays false. acceptAndProceed has already
        // chosen this branch, so that accept attempt ends without dispatching.
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().carpoolConfirmInfo != null && getHostActivity() != null) {
            carpoolDialogShowing = true;
            StriveConfirmPopup striveConfirmPopup = new StriveConfirmPopup(getHostActivity(), getDetailStore().getDetailModel().carpoolConfirmInfo, new StriveConfirmPopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    acceptAndProceed(departureParams);
                }

                @Override
                public void onCancel() {
                    // Resetting on cancel lets the next accept attempt show the carpool popup
                    // again.
                    carpoolDialogShowing = false;
                }
            });
            striveConfirmPopup.show();
        }
    }


    @Keep
    @Subscriber(tag = "bts.pre.order.store.result")
    public void onActionResult(String action) {
        // An empty action or a missing host returns before the loading dialog is dismissed.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }

        dismissLoadingDialog();

        // A null action result is treated as a network failure and shown as an error toast.
        if (getActionData() == null) {
            ToastHelper.showShortError(getHostActivity(), ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
            return;
        }

        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance().append("driver accept. onActionResult() ").append(action).toString());
        switch (action) {
            // Only the passenger-invite accept action is acted on; any other action just leaves
            // loading dismissed.
            case "action.psg.invite.dri.accept":
                final BtsInviteResult inviteResult = (BtsInviteResult) getActionData();

                if (inviteResult != null) {
                    // Tracking reports status 1 when errNo is 0 and 0 otherwise, alongside the raw
                    // errNo. For example, errNo 5 gives status 0 and code 5.
                    OmegaTracker.createEventBuilder("beat_d_ivt_dtil_sure_ck")
                            .add("from", getDetailStore().getState().from)
                            .add("route_d_id", getDetailStore().getState().subtitle)
                            .add("route_p_id", getDetailStore().getState().title)
                            .add("order_id", getDetailStore().getOrderId())
                            .add("invite_id", getDetailStore().getState().arrivalTime)
                            .add("status", inviteResult.errNo == 0 ? 1 : 0)
                            .add("code", inviteResult.errNo)
                            .report();


                    // A non-zero errNo goes to handleError and returns early. It skips the
                    // dispatch, the navigation and the face-detect count.
                    if (inviteResult.errNo != 0) {
                        handleError(inviteResult);
                        return;
                    }
                    // The store's order id and order number are copied onto the result before it
                    // is dispatched to other listeners.
                    inviteResult.existOrderId = getDetailStore().getOrderId();
                    inviteResult.routeId = getDetailStore().getOrderNo();
                    EventDispatcher.getInstance().dispatchResult(inviteResult);
                    // A non-empty alert must be confirmed before navigating; its negative button
                    // leaves the page open. Without an alert, navigation happens immediately.
                    if (inviteResult.alertInfo != null && !TextUtils.isEmpty(inviteResult.alertInfo.message)) {
                        BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(getHostActivity(), inviteResult.alertInfo.message, inviteResult.alertInfo.confirmBtn, inviteResult.alertInfo.cancelBtn, new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                sendInviteAndFinish(inviteResult.orderId);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                        dialog.show("invite_acpt_dlg");
                    } else {
                        sendInviteAndFinish(inviteResult.orderId);
                    }

                    // The face-detect count rises on every successful result, whichever button the
                    // alert gets and even after the host has been told to finish.
                    BtsFaceDetectStore.getInstance().increaseDetectCount();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onInviteSent(BtsInviteCheck data, int nextFlag, String showType, boolean isNewStyle, String nextScene) {
        // The popup's nextScene is saved as the store's order number. The flow then goes on to the
        // passenger-number and confirm dialogs.
        getDetailStore().setOrderNo(nextScene);
        showPassengerNumberDialog();
    }

    @Override
    public void onClosed() {

    }

    @Override
    protected void sendInviteAndFinish(String orderId) {
        if (getHostActivity() == null) {
            return;
        }
        // When carpool info exists, the app's main activity class from AppBridge is started first
        // with FLAG_ACTIVITY_CLEAR_TOP. This clears activities above it in the task before the
        // detail page opens.
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().carpoolConfirmInfo != null) {
            Intent intent = new Intent(getHostActivity(), FrameworkServiceCache.loadImpl(AppBridge.class).getActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getHostActivity().startActivity(intent);
        }
        // The detail page opens with target 2 for the new order id, using the current state type
        // as the order source.
        new BtsDetailLauncher.Builder(getHostActivity())
                .setTarget(2)
                .setOrderId(orderId)
                .setOrderFrom(getDetailStore().getState().type)
                .build()
                .launch();
        // The host is checked again after both launches before it is finished.
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

}
