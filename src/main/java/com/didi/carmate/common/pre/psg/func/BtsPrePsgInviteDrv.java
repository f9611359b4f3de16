/*
 * Runs a passenger's two actions for one order route, invite a driver and adjust the time then
 * invite, and ties each instance to a FragmentActivity's lifecycle. handleAction picks a flow.
 * Each flow can first verify the order and route with a status request, can show a confirm dialog,
 * and then opens a time picker or sends the create-invite request; the two flows can hand control
 * to each other. Outcomes go to every InviteCallback in a static list shared by all instances, and
 * a static map marks which instance retries its invite when a matching reconfirm event arrives on
 * the event bus. The instance subscribes to the bus at ON_CREATE and drops its subscription,
 * listener and map entry at ON_DESTROY.
 */
package com.didi.carmate.common.pre.psg.func;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.ResIds.StringRes;
import com.didi.carmate.common.dispatcher.SourceProvider;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.net.callback.BtsRequestCallback;
import com.didi.carmate.common.pre.psg.func.model.BtsCheckOrderResultModel;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgResultModel;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.pre.psg.func.request.CheckOrderRequest;
import com.didi.carmate.common.pre.psg.func.request.CreateInviteRequest;
import com.didi.carmate.common.pre.widget.PreDialogHelper;
import com.didi.carmate.common.pre.widget.PreDialogHelper.PreDialogListener;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.TimeUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.timepicker.BtsTimePickerDialog;
import com.didi.carmate.common.widget.timepicker.TimePickerErrorCallback;
import com.didi.carmate.common.widget.timepicker.TimePickerListener;
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback;
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsPrePsgInviteDrv implements LifecycleObserver {

    /**
     * Shared by every instance and by the static add and remove methods, so each notification
     * reaches listeners registered from any screen; ensureListeners creates it lazily.
     */
    private static List<InviteCallback> listeners;
    // marks the instance whose invite is retried when a reconfirm event arrives
    private static Map<BtsPrePsgInviteDrv, Boolean> reconfirmFlags;

    private FragmentActivity activity;
    /**
     * Set on every handleAction call and read by each later step and callback, so a newer action
     * replaces the order, route and times that a pending request will report.
     */
    private InviteParams params;
    /**
     * Set in doInvite from whether any time was chosen, then read in the invite success callback
     * to pick the adjust-time branch.
     */
    private String inviteType = "";
    /**
     * Set only when the constructor actually adds the listener to the shared list, so onDestroy
     * removes just what this instance added.
     */
    private InviteCallback listener;

    /**
     * Adding the lifecycle observer last means onCreate, and with it the bus registration, runs
     * once the activity has reached CREATED.
     */
    public BtsPrePsgInviteDrv(FragmentActivity activity, InviteCallback listener) {
        this.activity = activity;

        ensureListeners();
        if (reconfirmFlags == null) {
            reconfirmFlags = new HashMap<>();
        }

        // A null listener, or one that is already registered, is not added again.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            this.listener = listener;
        }

        activity.getLifecycle().addObserver(this);
    }

    /**
     * 处理用户动作
     *
     * @param action 用户动作
     * @return true：事件被处理
     */
    public boolean handleAction(BtsPrePsgUserAction action, InviteParams params) {
        // Params are stored before the action is validated, so even a null or disabled action
        // replaces them.
        this.params = params;

        if (action == null || TextUtils.isEmpty(action.type)) {
            return false;
        }
        // A disabled action still counts as handled: it only shows its optional message and starts
        // no flow.
        if (!action.enable) {
            if (!TextUtils.isEmpty(action.disableMsg)) {
                ToastUtils.showInfo(activity, action.disableMsg);
            }
            return true;
        }
        switch (action.type) {
            // isAlert picks the confirm dialog per action: 1 for adjust-time and 2 for invite, and
            // any other value skips it. Example: type invite_driver with isAlert 2 calls
            // checkAndInvite(true, true).
            case "adjust_time_invite":
                changeSetupTime(1 == action.isAlert);
                return true;
            case "invite_driver":
                inviteDriver(2 == action.isAlert);
                return true;
            default:
                return false;
        }

    }

    private void inviteDriver(boolean needConfirm) {
        checkAndInvite(needConfirm, true);
    }

    private void changeSetupTime(boolean needConfirm) {
        checkAndChangeTime(needConfirm, true);
    }

    /**
     * When isNeedCheck is true, the order-status request runs first and the flow continues only
     * from its success callback; the calls from dialogs, the picker and the reconfirm handler pass
     * false and skip the check.
     */
    private void checkAndInvite(final boolean needConfirm, final boolean isNeedCheck) {
        if (params == null) {
            Logger.getLogService().error("inviteDrvCreate request params is null");
            return;
        }
        if (isNeedCheck) {
            // Reached only when checkOrderStatus finds the order and route valid; an invalid or
            // failed check ends the flow there.
            checkOrderStatus(params.orderId, params.routeId, new BtsNetCallback<BtsCheckOrderResultModel>() {
                @Override
                public void onSuccess(BtsCheckOrderResultModel resModel) {
                    super.onSuccess(resModel);
                    doInvite(needConfirm);
                }
            });
        } else {
            doInvite(needConfirm);
        }
    }

    private void doInvite(final boolean needConfirm) {
        if (needConfirm) {
            // Dialog type 2: confirm switches to the time picker without another status check, and
            // cancel re-enters doInvite with needConfirm false so the invite is sent at once;
            // close does nothing.
            showInviteDialog(2, new EmptyInviteCallback() {

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    checkAndChangeTime(false, false);
                }

                @Override
                public void onCancel() {//invite
                    super.onCancel();
                    doInvite(false);
                }
            });
            return;
        }

        // A time of 0 means none was chosen and is sent as null; in this class only showTimePicker
        // sets the times.
        String startTime = null;
        if (params.startTime != 0) {
            startTime = TimeUtils.formatDateTime(params.startTime);
        }
        String endTime = null;
        if (params.endTime != 0) {
            endTime = TimeUtils.formatDateTime(params.endTime);
        }
        // Example: picking a single time sets only startTime, so the request goes out as
        // adjust_time_invite with a null end time; with both times still 0 it is a plain
        // invite_driver.
        if (params.startTime == 0 && params.endTime == 0) {
            inviteType = "invite_driver";
        } else {
            inviteType = "adjust_time_invite";
        }
        CreateInviteRequest request = new CreateInviteRequest(params.orderId, params.routeId, startTime, endTime, params.extraInfo);
        BtsRequestCallback<BtsPrePsgResultModel> requestCallback = new BtsRequestCallback<BtsPrePsgResultModel>(
                activity, "bts_psg_create_invite") {

            @Override
            public void onSuccess(BtsPrePsgResultModel resModel) {
                super.onSuccess(resModel);
                // A response without a result notifies no listener.
                if (resModel.result == null) {
                    Logger.getLogService().warn("create invite result is null");
                    return;
                }
                // Only status "1" means success; any other status reaches listeners as a rejection
                // carrying the result's button info.
                if (TextUtils.equals(resModel.result.status, "1")) {
                    if (TextUtils.equals(inviteType, "adjust_time_invite")) {
                        // With alert info, listeners first get onInviteAdjusted; onInviteSucceeded
                        // and the refresh event follow whichever way the dialog is dismissed.
                        // Without alert info, success is reported directly.
                        if (resModel.alertInfo != null) {
                            notifyInviteAdjusted(resModel.result);
                            PreDialogHelper.showDialog(activity, resModel.alertInfo.title, resModel.alertInfo.content, null,
                                    resModel.alertInfo.confirmBtn, resModel.alertInfo.cancelBtn, new PreDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            notifyInviteSucceeded();
                                        }

                                        @Override
                                        public void onCancel() {
                                            notifyInviteSucceeded();
                                        }

                                        @Override
                                        public void onClose() {
                                            notifyInviteSucceeded();
                                        }
                                    });
                            return;
                        }
                        notifyInviteSucceeded();
                    } else {
                        // A plain invite that succeeds reports onInviteAdjusted only, so no
                        // refresh event is posted on this path.
                        notifyInviteAdjusted(resModel.result);
                    }
                    return;
                }
                notifyInviteRejected(resModel.result.buttonInfo);
            }

            @Override
            public void onFailure(int errNo, String errMsg, BtsPrePsgResultModel resModel) {
                super.onFailure(errNo, errMsg, resModel);
                // handle type 1: show the error, 2: retry this invite after reconfirm
                int handleType = InviteErrorHandler.handleError(activity, errNo, errMsg, resModel.alertInfo);
                // For type 1, error number 4600019 also reports failure to listeners with a null
                // status before the alert or toast is shown.
                if (handleType == 1) {
                    if (errNo == 4600019) {
                        notifyInviteFailed(null);
                    }
                    if (resModel.alertInfo != null) {
                        AlertDialogHelper.showAlert(activity, resModel.alertInfo, "pre_psg_invite_drv_error");
                    } else {
                        ToastUtils.showError(activity, errMsg);
                    }
                }
                // Type 2 clears every instance's flag and marks only this one, so a later matching
                // reconfirm event retries just this instance's invite.
                if (handleType == 2) {
                    for (BtsPrePsgInviteDrv item : reconfirmFlags.keySet()) {
                        reconfirmFlags.put(item, false);
                    }
                    reconfirmFlags.put(BtsPrePsgInviteDrv.this, true);
                }
            }

            @Override
            public void onRequestFailure(int errNo, String message, Exception e) {
                super.onRequestFailure(errNo, message, e);
                // Transport failures only show a toast; listeners are not told.
                ToastUtils.showError(activity, message);
            }
        };
        Logger.getNetService().send(request, requestCallback);
    }

    /**
     * Each notify helper reports the ids in the current params; they run only after handleAction
     * has stored params and the null check has passed.
     */
    private void notifyInviteFailed(BtsRichInfo status) {
        for (InviteCallback listener : listeners) {
            listener.onInviteFailed(params.orderId, params.routeId, status);
        }
    }

    private void notifyInviteRejected(BtsRichInfo status) {
        for (InviteCallback listener : listeners) {
            listener.onInviteRejected(params.orderId, params.routeId, status);
        }
    }

    private void notifyInviteAdjusted(BtsPrePsgResultModel.Result result) {
        for (InviteCallback listener : listeners) {
            listener.onInviteAdjusted(params.orderId, params.routeId, result.buttonInfo);
        }
    }

    /**
     * Posts the refresh event on the bus before calling the listeners.
     */
    private void notifyInviteSucceeded() {
        EventBusHelper.getInstance().post(new OrderRouteEvents.RefreshEvent());
        for (InviteCallback listener : listeners) {
            listener.onInviteSucceeded(params.orderId, params.routeId);
        }
    }

    /**
     * Takes params as an argument because the picker's error callback passes the params it
     * captured.
     */
    private void notifyTimeChanged(InviteParams params) {
        for (InviteCallback listener : listeners) {
            listener.onTimeChanged(params.orderId, params.routeId);
        }
    }

    /**
     * Same shape as checkAndInvite for the adjust-time flow: an optional status check, then
     * doChangeTime.
     */
    private void checkAndChangeTime(final boolean needConfirm, final boolean isNeedCheck) {
        if (params == null) {
            Logger.getLogService().error("changeSetupTime request params is null");
            return;
        }
        if (isNeedCheck) {
            checkOrderStatus(params.orderId, params.routeId, new BtsNetCallback<BtsCheckOrderResultModel>() {
                @Override
                public void onSuccess(BtsCheckOrderResultModel resModel) {
                    super.onSuccess(resModel);
                    doChangeTime(needConfirm);
                }
            });
        } else {
            doChangeTime(needConfirm);
        }
    }

    private void doChangeTime(final boolean needConfirm) {
        if (needConfirm) {
            // Dialog type 1 has one invite button: confirm sends the invite at once without
            // another check, while cancel and close fall through to EmptyInviteCallback and end
            // the flow.
            showInviteDialog(1, new EmptyInviteCallback() {
                @Override
                public void onConfirm() {//invite
                    checkAndInvite(false, false);
                }
            });
            return;
        }
        // Without a confirm step the picker opens directly, and a selection there triggers the
        // invite.
        showTimePicker(params);
    }

    private void showTimePicker(final InviteParams params) {
        if (params == null) {
            Logger.getLogService().error("showTimePicker request params is null");
            return;
        }
        // The picker's configuration comes from TimePickerStore for this order and route.
        BtsTimePickerDialog timePicker =
                new BtsTimePickerDialog(activity, TimePickerStore.getConfig(params.orderId, params.routeId), new TimePickerResultCallback() {
                    @Override
                    public void onTimeSelected(BtsTimePickerResult startResult) {
                        // Sets startTime in milliseconds, which makes doInvite send
                        // adjust_time_invite; the invite goes out without another status check.
                        params.startTime = startResult.getDateTime().getTimeInMillis();
                        checkAndInvite(false, false);
                    }

                    @Override
                    public void onTimeRangeSelected(BtsTimePickerResult startResult, BtsTimePickerResult endResult) {
                        params.startTime = startResult.getDateTime().getTimeInMillis();
                        params.endTime = endResult.getDateTime().getTimeInMillis();
                        checkAndInvite(false, false);
                    }
                });
        timePicker.setErrorCallback(new TimePickerErrorCallback() {
            @Override
            public void onError(int errNo, String errMsg) {
                super.onError(errNo, errMsg);
                // A picker error reports onTimeChanged to listeners instead of sending an invite.
                notifyTimeChanged(params);
            }
        });
        timePicker.setListener(new TimePickerListener() {
            @Override
            public String getOrderId() {
                return params.orderId;
            }

            @Override
            public String getFromSource() {
                // The source comes from the activity only when it implements SourceProvider;
                // otherwise it is empty, and getSourceType falls back to the default.
                if (activity instanceof SourceProvider) {
                    return ((SourceProvider) activity).getFromSource();
                }
                return "";
            }

            @Override
            public String getSourceType() {
                String fromSource = getFromSource();
                if (!TextUtils.isEmpty(fromSource)) {
                    // Example: source "205" maps to source type "2"; any source not listed uses
                    // the listener's default.
                    switch (fromSource) {
                        case "201":
                            return "1";
                        case "205":
                            return "2";
                        default:
                            break;
                    }
                }
                return super.getSourceType();
            }
        });
        timePicker.show();
    }

    /**
     * Type 2 puts change-time on confirm and invite on cancel, while type 1 shows only an invite
     * confirm button. Each button forwards to the given listener when it is non-null, and any
     * other type shows nothing.
     */
    private void showInviteDialog(int type, final PreDialogListener listener) {
        switch (type) {
            case 2:
                PreDialogHelper.showDialog(activity, ResUtils.getString(StringRes.bts_pre_psg_invite_time_title),
                        ResUtils.getString(StringRes.bts_pre_psg_invite_time_content),
                        null, ResUtils.getString(StringRes.bts_pre_psg_invite_time_change), ResUtils.getString(StringRes.bts_pre_psg_invite_time_invite),
                        new PreDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }

                            @Override
                            public void onClose() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        });
                break;
            case 1:
                PreDialogHelper.showDialog(activity, ResUtils.getString(StringRes.bts_pre_psg_change_time_title),
                        ResUtils.getString(StringRes.bts_pre_psg_change_time_content),
                        null, ResUtils.getString(StringRes.bts_pre_psg_change_time_invite), null,
                        new PreDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }

                            @Override
                            public void onClose() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sends a status request whose result decides the flow: an invalid order reports failure with
     * the bottom info, an invalid route shows a toast and reports rejection, and only a valid
     * result reaches the callback. Failed requests only show a toast.
     */
    private void checkOrderStatus(String orderId, String routeId, final BtsNetCallback<BtsCheckOrderResultModel> callback) {
        CheckOrderRequest request = new CheckOrderRequest(orderId, routeId, null);
        BtsRequestCallback<BtsCheckOrderResultModel> requestCallback = new BtsRequestCallback<BtsCheckOrderResultModel>(
                activity, "bts_check_status") {

            @Override
            public void onSuccess(BtsCheckOrderResultModel resModel) {
                super.onSuccess(resModel);
                // The order is checked before the route, so a response where both are invalid
                // reports failure only.
                if (resModel.isOrderInvalid()) {
                    notifyInviteFailed(resModel.bottomInfo);
                    return;
                }
                if (resModel.isRouteInvalid()) {
                    ToastUtils.showError(activity, ResUtils.getString(StringRes.bts_pre_psg_drv_card_invalid_toast));
                    notifyInviteRejected(resModel.bottomInfo);
                    return;
                }
                if (resModel.isValid()) {
                    callback.onSuccess(resModel);
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg, BtsCheckOrderResultModel resModel) {
                super.onFailure(errNo, errMsg, resModel);
                ToastUtils.showError(activity, errMsg);
            }

            @Override
            public void onRequestFailure(int errNo, String message, Exception e) {
                super.onRequestFailure(errNo, message, e);
                ToastUtils.showError(activity, message);
            }
        };

        Logger.getNetService().send(request, requestCallback);
    }

    /**
     * The guard keeps a repeated ON_CREATE from registering the instance twice.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Dropping the listener and this instance's flag keeps the static collections from holding
        // the destroyed screen.
        EventBusHelper.getInstance().unregister(this);
        if (listener != null) {
            listeners.remove(listener);
        }
        reconfirmFlags.remove(this);
    }

    /**
     * Runs on the main thread. Only an event for this order and route with op type 35 retries,
     * only when a type 2 invite error flagged this instance, and the retry sends the invite
     * without a status check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onReconfirmOp(OrderRouteEvents.ReconfirmOpEvent event) {
        if (event == null || event.op == null || params == null) {
            return;
        }
        if (!TextUtils.equals(event.op.orderId, params.orderId)
                || !TextUtils.equals(event.op.routeId, params.routeId)) {
            return;
        }
        if (event.op.type == 35) {
            Boolean isNeedReconfirm = reconfirmFlags.get(this);
            if (isNeedReconfirm != null && isNeedReconfirm) {
                checkAndInvite(false, false);
            }
        }
    }

    /**
     * Lets dialog callers override just the buttons they need; any other button does nothing.
     */
    private abstract static class EmptyInviteCallback implements PreDialogListener {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onClose() {
        }
    }

    public interface UserActionListener {
        void onUserAction(BtsPrePsgUserAction action);
    }

    /**
     * Unlike the constructor, this adds without a duplicate check, so a listener added twice is
     * notified twice.
     */
    public static void addListener(InviteCallback listener) {
        ensureListeners();
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Removes one occurrence per call.
     */
    public static void removeListener(InviteCallback listener) {
        ensureListeners();
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    private static void ensureListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
    }

    public interface InviteCallback {
        void onInviteSucceeded(String orderId, String routeId);

        void onInviteFailed(String orderId, String routeId, BtsRichInfo status);

        void onTimeChanged(String orderId, String routeId);

        void onInviteRejected(String orderId, String routeId, BtsRichInfo status);

        void onInviteAdjusted(String orderId, String routeId, BtsRichInfo status);
    }

    /**
     * startTime and endTime are package-private and default to 0, which means no time;
     * showTimePicker fills them in milliseconds.
     */
    public static final class InviteParams {
        public String orderId;
        public String routeId;
        long startTime;
        long endTime;
        public String extraInfo;

        public InviteParams(String orderId, String routeId, String extraInfo) {
            this.orderId = orderId;
            this.routeId = routeId;
            this.extraInfo = extraInfo;
        }
    }
}
