/*
 * Runs the driver side of an invite on the detail page. A confirm click dispatches a payload with
 * face-detection data. Results arrive in onActionResult on the "bts.pre.order.store.result" event
 * tag, which reads the payload from getActionData(). A passed check opens an InvitePopup, and its
 * onInviteSent callback dispatches the invite with the chosen seat count. A created invite stores
 * its id in the store state's childState and moves the page to state 4, and onResult later
 * compares incoming ids against that value. inviteSending blocks repeat clicks, and the status
 * listener added in onCreate2 is removed again in onDestroy3.
 */
package com.didi.carmate.detail.biz;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDriverInviteSeatHelper;
import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.InvitePopup;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.profile.api.RouteApiService;

import org.simple.eventbus.Subscriber;

public class BtsInviteForDriverController extends BtsInviteBaseController
        implements ExtraKeys.ResultCallback, InvitePopup.Callback {

    /**
     * Fixes pageMode at 4 for every instance, whereas the passenger controller derives its mode
     * from the store.
     */
    public BtsInviteForDriverController(StoreHolder store, BtsDetailPageActivity activity) {
        super(store, activity);
        this.pageMode = 4;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getStatusCode() {
        // Status code reported to the base controller; the passenger controller returns 0 here.
        return 1;
    }

    /**
     * Blocks a second send while one is pending. It is set when a click dispatches and cleared
     * when the check result arrives or when a result carries no payload.
     */
    private boolean inviteSending = false;

    /**
     * 底部按钮点击
     */
    @Override
    public void onConfirmClick(String btnDesc) {
        super.onConfirmClick(btnDesc);
        // Only detail types 255 and 260 can send; any other type just runs the base click handling
        // above.
        switch (getDetailStore().getType()) {
            case 255:
            case 260:
                if (!inviteSending) {
                    RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
                    // When the route service exists and its check returns true, the click stops
                    // here without setting inviteSending, so a later click can still send. A
                    // missing service lets the send go ahead.
                    if (service != null && service.checkRouteEnabled(getHostActivity(), true, 10)) {
                        break;
                    }
                    // Set before dispatching so that a second tap during the request fails the
                    // guard above.
                    inviteSending = true;
                    Bundle args = new Bundle();
                    // The face-detection state and session id are read from the shared
                    // BtsFaceDetectStore at click time and travel with the request.
                    args.putInt("IS_NEW_FACE",
                            BtsFaceDetectStore.getInstance().getDetectState());
                    args.putString("FACE_SSID",
                            BtsFaceDetectStore.getInstance().getSessionId());
                    // The loading dialog shown here is dismissed by onActionResult for any
                    // non-empty action name.
                    showLoading(null);
                    dispatchAction(new ActionPayload("", args));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void reloadDetail() {
        // Runs the base reload, then dispatches a payload with no arguments.
        super.reloadDetail();
        dispatchAction(new ActionPayload(""));
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        // Registered here and removed in onDestroy3; the two calls must stay paired so the
        // singleton dispatcher does not keep this controller.
        DetailStateManager.EventDispatcher.getInstance().addStatusListener(this);
    }

    @Override
    public void onDestroy3() {
        DetailStateManager.EventDispatcher.getInstance().removeStatusListener(this);
    }

    @Subscriber(tag = "bts.pre.order.store.result")
    @Keep
    public void onActionResult(String action) {
        // An empty action name is ignored, and the loading dialog stays up.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        dismissLoadingDialog();

        // A null payload is treated as a network failure. The guard is reset so the user can tap
        // again, and an error toast is shown.
        if (getActionData() == null) {
            inviteSending = false;
            ToastHelper.showShortError(getHostActivity(),
                    ResourceStrings.getString(R.string.bts_common_no_net_error_tips2));
            return;
        }
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("driver invite. onActionResult() ")
                .append(action).toString());
        switch (action) {
            case "action.dri.invite.create.check": {
                // Cleared as soon as the check returns, whether it passed or failed, so a retry
                // click or the popup's send can proceed.
                inviteSending = false;
                BtsInviteCheck model = (BtsInviteCheck) getActionData();
                if (model == null) {
                    break;
                }
                // errNo 0 means the check passed and the invite popup opens; any other value goes
                // to the base error handling.
                if (model.errNo == 0) {
                    showInviteCheck(model);
                } else {
                    handleError(model);
                }
                break;
            }
            case "action.dri.invite.create": {
                BtsInviteResult model = (BtsInviteResult) getActionData();
                if (model == null) {
                    break;
                }
                // Success needs errNo 0, invite info and a live activity. If any of these is
                // missing, the model goes to handleError, even when only the activity is gone.
                if (model.errNo == 0 && model.inviteInfo != null
                        && getHostActivity() != null) {
                    // The new invite id is kept in childState, and onResult finishes the page only
                    // for a result carrying this same id.
                    getDetailStore().getState().childState = model.inviteInfo.inviteId;
                    // The success dialog appears only when the server sent an alert with a
                    // non-empty message; the page still updates without it.
                    if (model.alertInfo != null && !TextUtils.isEmpty(model.alertInfo.message)) {
                        model.alertInfo.message = model.alertInfo.message.replace("", "\n");
                        BtsDialogFactory.showResIconTitledDialog(getHostActivity(),
                                R.drawable.common_dialog_icon_success, model.alertInfo.title,
                                model.alertInfo.message, model.alertInfo.confirmBtn, model.alertInfo.cancelBtn,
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
                                        // The positive button opens goUrl only when one is
                                        // present; the negative button just closes the dialog.
                                        if (!TextUtils.isEmpty(model.alertInfo.goUrl)) {
                                            DispatchRouter.getInstance().openUrl(getHostActivity(),
                                                    model.alertInfo.goUrl);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                }).show("invite_new_guide_dlg");
                    }

                    // Closes the invite popup opened by showInviteCheck before the page switches
                    // to state 4.
                    if (bottomCard != null) {
                        bottomCard.dismiss();
                    }
                    setPageState(4);
                } else {
                    handleError(model);
                }
                break;
            }
            case "action.dri.invite.cancel": {
                BtsBaseObject model = (BtsBaseObject) getActionData();
                if (model == null) {
                    break;
                }
                // A successful cancel shows a toast, sets the store status to 260 and closes the
                // page. A failure shows the server's errMsg instead.
                if (model.errNo == 0) {
                    ToastHelper.showShortCompleted(getHostActivity(),
                            ResourceStrings.getString(R.string.bts_invite_cancel_success));
                    getDetailStore().setStatus(260);
                    if (getHostActivity() != null) {
                        getHostActivity().finish();
                    }
                } else {
                    ToastHelper.showShortError(getHostActivity(), model.errMsg);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pre-fills the seat count with the value remembered for this route, using subtitle as the
     * key, but only when the server sent showSeat 0. For example, server 0 with a remembered 2
     * gives 2, while server 3 stays 3 whatever is remembered.
     */
    private void showInviteCheck(BtsInviteCheck model) {
        int preSeat = BtsDriverInviteSeatHelper
                .getSeat(getDetailStore().getState().subtitle);
        if (model.showSeat == 0 && preSeat > 0) {
            model.showSeat = preSeat;
        }

        // The popup is built only while the activity exists. It is held in bottomCard so that the
        // create result can dismiss it.
        if (getHostActivity() != null) {
            bottomCard = new InvitePopup(getHostActivity(),
                    model, getDetailStore().getState().type, null, false, this);
            // The departure config is applied only when the detail model carries invite info;
            // otherwise the popup uses its own defaults.
            if (getDetailStore().getDetailModel() != null
                    && getDetailStore().getDetailModel().inviteInfo != null) {
                bottomCard.setDepartureConfig(getDetailStore()
                        .getDetailModel().inviteInfo.departureCfg);
            }
            bottomCard.setInviteType(1);
            bottomCard.show();
        }
    }

    /**
     * Called by the popup when the driver confirms. It records the order number and remembers
     * seatNum for this route, so the next showInviteCheck pre-fills it.
     */
    @Override
    public void onInviteSent(BtsInviteCheck model, int seatNum, String seatDetail,
                             boolean isCarpool, String orderNo) {
        getDetailStore().setOrderNo(orderNo);

        BtsDriverInviteSeatHelper.setSeat(getDetailStore().getState().subtitle, seatNum);
        Bundle args = null;
        RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
        // This is the opposite of the test in onConfirmClick: the request goes out when the
        // service is missing or its check returns false. The loading dialog appears only when
        // something is dispatched.
        if (service == null || !service.checkRouteEnabled(getHostActivity(), true, 10)) {
            args = new Bundle();
            args.putInt("SEAT_NUM", seatNum);
            args.putInt("IS_NEW_FACE",
                    BtsFaceDetectStore.getInstance().getDetectState());
            args.putString("FACE_SSID",
                    BtsFaceDetectStore.getInstance().getSessionId());
            args.putString("",
                    getDetailStore().getPackageId());

            showLoading(null);
            dispatchAction(new ActionPayload("", args));
        }
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onResult(String key, int resultCode, @Nullable Bundle result) {
        // Results without an INVITE_ID are ignored. The page finishes only when the id is
        // non-empty and equals childState, so results for other invites leave it open.
        if (result == null || !result.containsKey("INVITE_ID")) {
            return;
        }
        String inviteId = result.getString("INVITE_ID");
        if (!TextUtils.isEmpty(inviteId) && inviteId.equals(getDetailStore().getState().childState)) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }
}
