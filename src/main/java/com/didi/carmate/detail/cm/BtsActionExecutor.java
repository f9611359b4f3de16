/*
 * Routes user actions from a trip detail page to their handlers. Clicks arrive through
 * onUserAction and direct page requests arrive through execute; both go to dispatchAction.
 * dispatchAction lets shouldSkipAction and then handleEnabledAction claim an action before it
 * switches on the type string. Handlers read order, user, route and page data from getStore2, and
 * pick per-action order and user ids when the store holds several orders. Many handlers send a
 * network request and call updateState with a code on success, while others open dialogs, the IM
 * screen, phone calls, the cashier or a URL. A dialog recorded through the show listener is
 * dismissed when new data loads.
 */
package com.didi.carmate.detail.cm;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.im.ImIdUtils;
import com.didi.carmate.common.im.helper.BtsIMTimeHelper;
import com.didi.carmate.common.layer.biz.cashier.Cashier;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.carmate.common.net.callback.BtsRequestCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.safe.verify.VerifyHelper;
import com.didi.carmate.common.safe.center.common.SafeCenter;
import com.didi.carmate.common.safe.numsecurity.NumSecurity;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.LoginChecker;
import com.didi.carmate.common.widget.AddPriceDialog;
import com.didi.carmate.common.widget.tollfee.TollFeeDialog;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.util.BtsInviteHelper;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.base.m.BtsKefuRequest;
import com.didi.carmate.detail.base.m.BtsManualJudgeRequest;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.v.c.BtsBaseServiceC;
import com.didi.carmate.detail.drv.m.BtsChangeSequenceRequest;
import com.didi.carmate.detail.drv.m.BtsConfirmRemitRequest;
import com.didi.carmate.detail.drv.m.BtsPassengerSafeCardRequest;
import com.didi.carmate.detail.drv.m.BtsToggleMatchRequest;
import com.didi.carmate.detail.drv.m.m.BtsCarpoolModel;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.detail.view.widget.BtsDriverCheckCardMenu;
import com.didi.carmate.detail.view.widget.MoreMenuDialog;
import com.didi.carmate.detail.view.widget.PhonePopup;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.api.share.ShareHelper;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.carmate.widget.ui.BtsDialog.ButtonListener;
import com.didi.theonebts.business.profile.api.ProfileService;

import java.util.List;
import java.util.Map;

/**
 * Generic over the page's model, store and view model so one executor serves several detail pages;
 * the role given at construction goes into requests, IM setup, number-security calls and tracking
 * events.
 */
public abstract class BtsActionExecutor<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>, Vm extends BtsBaseVm<Model, Store>>
        extends BtsBaseServiceC<Model, Store, Vm> {

    /**
     * Fixed for the executor's lifetime; startImDetailActivity and openImDetailOrFinish compare it
     * to 1 when setting up IM or asking the profile service to intercept.
     */
    private int role;
    /**
     * The last dialog reported through the default show listener; onDataLoaded dismisses it and
     * sets it back to null.
     */
    private Dialog dialog;
    /**
     * Records a shown interface only when it is a real Dialog, because only those can be checked
     * with isShowing and dismissed later.
     */
    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            if (dialogInterface instanceof Dialog) {
                // 如果是Dialog，需要记录弹出相关Dialog，以便在刷新数据时及时关闭
                dialog = (Dialog) dialogInterface;
            }
        }
    };

    /**
     * Holds the second-confirmation dialog from changeSequence; both of its buttons set it back to
     * null.
     */
    private CommonDialog confirmDialog = null;

    /**
     * The activity goes to the base class and the role is kept for every later request and
     * tracking call.
     */
    public BtsActionExecutor(BtsBaseOpActivity activity, int role) {
        super(activity);
        this.role = role;
    }

    /**
     * Clicks reported by the base class take the same dispatch path as execute, so both entry
     * points behave the same.
     */
    @Override
    protected void onUserAction(BtsUserAction action) {
        dispatchAction(action);
    }

    /** 页面直接交来的操作(如地图卡片上的 IM、电话), 与点击事件同样处理 */
    public void execute(BtsUserAction action) {
        dispatchAction(action);
    }

    /**
     * With a multi-order store and an action that asks for verification, the action's own orderId
     * wins. A missing id throws only in debug builds; in release it falls through to the store's
     * default order. Example: multi-order, isVerifyMulti true, orderId "A" gives "A"; orderId null
     * in release gives getStore2().getOrderId().
     */
    protected String getOrderId2(BtsUserAction action) {
        if (getStore2().isMultiOrder() && action.isVerifyMulti) {
            if (action.orderId != null) {
                return action.orderId;
            } else {
                if (GearConfig.isDebug) {
                    throw new RuntimeException("current is multiple order,but not specify orderId");
                }
            }
        }
        return getStore2().getOrderId();
    }

    /**
     * Same rules as getOrderId2, but it returns the order state: the state of the action's order
     * in multi-order mode, and otherwise the store's default state.
     */
    protected int getOrderState(BtsUserAction action) {
        if (getStore2().isMultiOrder() && action.isVerifyMulti) {
            if (action.orderId != null) {
                return getStore2().getOrderState(action.orderId);
            } else {
                if (GearConfig.isDebug) {
                    throw new RuntimeException("current is multiple order,but not specify orderId");
                }
            }
        }
        return getStore2().getOrderState();
    }

    /**
     * Unlike the order lookups, this checks only isMultiOrder and ignores isVerifyMulti. A userId
     * that is missing or unknown to the store throws in debug builds. In release both cases fall
     * back to the store's default user, so a multi-order action without userId acts on the default
     * user.
     */
    protected BtsUserInfoModel getUserInfo(BtsUserAction action) {
        if (getStore2().isMultiOrder()) {
            if (action.userId != null) {
                BtsUserInfoModel model = getStore2().getUserInfo(action.userId);
                if (model != null) {
                    return model;
                }
                if (GearConfig.isDebug) {
                    throw new RuntimeException("current is multiple order ,but not has the user info.");
                }
            } else {
                if (GearConfig.isDebug) {
                    throw new RuntimeException("current is multiple order,but not specify userId");
                }
            }
        }
        return getStore2().getUserInfo();
    }

    private int getRole() {
        return role;
    }

    /**
     * Replaces the default recording listener. The replacement is what invite_revoke receives, so
     * its dialog is dismissed on refresh only if the replacement stores it in the dialog field
     * itself.
     */
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * Both log lines come before the empty check, so even empty actions are logged as received.
     */
    private void dispatchAction(final BtsUserAction action) {
        Logger.getLogger().info(getTag2(), StringUtils2.format("receive action, type -> ", action.type));
        Logger.getLogger().debug(getTag2(), StringUtils2.format("receive action, o=", action.orderId, "; u=" + action.userId));
        // An empty type ends here without the "executed" log.
        if (TextUtils.isEmpty(action.type)) {
            return;
        }
        // The skip hook runs first. handleEnabledAction returns true for every disabled action
        // after showing a toast, so a disabled "im" or "call" never reaches the switch below.
        if (shouldSkipAction(action) || handleEnabledAction(action)) {
            Logger.getLogger().info(getTag2(), StringUtils2.format("executed action, type -> ", action.type));
            return;
        }
        switch (action.type) {
            // Sub-actions picked from the menu take the parent's order and user ids, so
            // multi-order lookups resolve against the same order. They are then handed to the view
            // model's click action instead of being dispatched here.
            case "more":
                showMoreMenu(action.subUserActions, new MoreMenuDialog.MoreMenuListener() {
                    @Override
                    public void onSelect(BtsUserAction subAction) {
                        if (subAction == null) {
                            return;
                        }
                        subAction.orderId = action.orderId;
                        subAction.userId = action.userId;
                        getActionVm().getClickAction().b(subAction);
                    }
                });
                break;
            // The four fee types differ only in the integer passed to showAlertThenAction. 0, 1
            // and 2 end in confirmRemit with that value, and pay_fees (3) goes to payment without
            // any alert.
            case "collect_fees":
                showAlertThenAction(action.alert, 0, getOrderId2(action));
                break;
            case "pay_fees":
                showAlertThenAction(action.alert, 3, getOrderId2(action));
                break;
            case "im":
                // User info and order id are both resolved per action, so in multi-order pages the
                // IM opens for the tapped passenger.
                openImDetailOrFinish(getUserInfo(action), action, getOrderId2(action));
                break;
            case "call":
                callPhone(getOrderId2(action), getUserInfo(action));
                break;
            // The first request sends a null chargeStatus; the server can answer with an alert
            // whose confirmParams drive a second request.
            case "change_first_pick":
                changeSequence(getStore2().getFrom(), getOrderId2(action), "change_first_pick", null);
                break;
            case "change_first_send":
                changeSequence(getStore2().getFrom(), getOrderId2(action), "change_first_send", null);
                break;
            case "update_setup_time": {
                // uid stays 0 when no user info is found. That 0 is formatted into the string
                // passed to configure.
                long uid = 0;
                final BtsUserInfoModel info = getUserInfo(action);
                if (info != null) {
                    uid = ImIdUtils.toLong(info.id);
                }
                String subPage = null;
                // Only page types 17 and 18 set a sub-page value; every other page passes null.
                switch (getStore2().getPageParams().pageType) {
                    case 17:
                        subPage = "262";
                        break;
                    case 18:
                        subPage = "352";
                        break;
                    default:
                        break;
                }
                // The listener resolves the order id again when the time changes, then opens IM
                // for the same user info captured above.
                BtsIMTimeHelper timeHelper = new BtsIMTimeHelper(getActivity2());
                timeHelper.setListener(new BtsIMTimeHelper.TimeChangeListener() {
                    @Override
                    public void onTimeChanged() {
                        Logger.getLogger().debug("update setup time success, open im");
                        startImDetailActivity(info, getOrderId2(action));
                    }
                });
                timeHelper.configure(StringUtils2.format(uid), getOrderId2(action), getStore2().getRouteId(), 3, subPage);
                break;
            }
            // The confirm button sends the manual-judge request through initViewModel; cancel only
            // closes the dialog.
            case "manual_judge": {
                DialogFactory.createCommonDialog(getActivity(),
                        ResUtils.getString(DetailResources.StringRes.bts_manual_judge_alert_title),
                        ResUtils.getString(DetailResources.StringRes.bts_manual_judge_alert_desc),
                        ResUtils.getString(DetailResources.StringRes.bts_manual_judge_alert_confirm),
                        ResUtils.getString(DetailResources.StringRes.bts_manual_judge_alert_cancel),
                        new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm() {
                                initViewModel();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show("bts_manual_judge_confirm");
                break;
            }
            case "free_fees":
                showAlertThenAction(action.alert, 1, getOrderId2(action));
                break;
            case "ask_fees":
                showAlertThenAction(action.alert, 2, getOrderId2(action));
                break;
            case "check_passenger_safe_card":
                checkPassengerSafeCard(action, getOrderId2(action), getStore2().getRouteId());
                break;
            case "psg_show_verify":
                // The action's url goes straight to the verify helper without an empty check here.
                VerifyHelper.handleRedirect(getActivity(), action.url);
                break;
            case "invite_revoke":
                // Passes onShowListener so the revoke dialog can be recorded and dismissed when
                // data refreshes.
                BtsInviteHelper.revoke(getActivity(), getStore2(), getOrderId2(action), null, onShowListener);
                break;
            case "share":
                // Order id and state both come from the per-action lookups, so a multi-order page
                // shares the tapped order.
                shareRoute(getOrderId2(action), getOrderState(action));
                break;
            case "toll_fee":
                showTollFee();
                break;
            default:
                // Unknown types are reported as a tracking event and are not treated as errors.
                // Order and route are sent per action, but order_state uses the store's default
                // order.
                Logger.getTracker()
                        .event("tech_beat_detail_common_action_unsupport_type")
                        .param("order_id", getOrderId2(action))
                        .param("route_id", getStore2().getRouteId())
                        .param("action_type", action.type)
                        .param("order_state", getStore2().getOrderState())
                        .param("page", getStore2().getPageParams().pageType)
                        .send();
                break;
        }
        // Reached by every type that gets into the switch, including unsupported ones.
        Logger.getLogger().info(getTag2(), StringUtils2.format("executed action, type -> ", action.type));
    }

    /**
     * Sends the manual-judge request for the store's default order, not a per-action order,
     * together with the role. Only success changes state, through updateState(1). Both failure
     * paths call the base handling first and then just log.
     */
    private void initViewModel() {
        final BtsManualJudgeRequest btsManualJudgeRequest = new BtsManualJudgeRequest(
                getStore2().getOrderId(), getRole());
        BtsRequestCallback<BtsBaseObject> btsManualJudgeRequestCallback = new BtsRequestCallback<BtsBaseObject>(getActivity(), "BtsActionExecutor") {
            @Override
            public void onFailure(int errno, String msg, BtsBaseObject response) {
                super.onFailure(errno, msg, response);
                Logger.getLogger().info("BtsActionExecutor",
                        LogBuilder.create().append("Manual Judge error code --> ").append(errno)
                                .append(" error msg --> ").append(msg).toString());
            }

            @Override
            public void onSuccess(BtsBaseObject response) {
                super.onSuccess(response);
                Logger.getLogger().info("BtsActionExecutor",
                        LogBuilder.create().append("Manual Judge success.").toString());
                updateState(1);
            }

            @Override
            public void onRequestFailure(int errNo, String msg, Exception exception) {
                super.onRequestFailure(errNo, msg, exception);
                Logger.getLogger().info("BtsActionExecutor",
                        LogBuilder.create().append("Manual Judge failed code --> ").append(errNo)
                                .append(" error msg --> ").append(msg).toString());
            }
        };
        Logger.getNetService().sendRequest(btsManualJudgeRequest, btsManualJudgeRequestCallback);
    }

    /**
     * Nothing happens if the activity is gone or finishing, or if the action carries no extra
     * JSON. An empty order id falls back to the store's default. The extra is parsed into
     * SafeCardInfo and a card menu opens when the parse gives a non-null object. The safe-card
     * request is sent after the parse call whatever the parse result, with the same order id.
     */
    private void checkPassengerSafeCard(BtsUserAction action, String orderId, String routeId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(action.extra)) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = getStore2().getOrderId();
        }
        final String finalOrderId = orderId;
        final String finalRouteId = routeId;
        JsonParser.parse(action.extra, BtsDriverCheckCardMenu.SafeCardInfo.class, new JsonParser.JsonCallback<BtsDriverCheckCardMenu.SafeCardInfo>() {
            @Override
            public void onSuccess(BtsDriverCheckCardMenu.SafeCardInfo cardInfo) {
                if (cardInfo != null) {
                    Logger.getLogger().info("BtsActionExecutor", "passenger safe card json completed");
                    BtsDriverCheckCardMenu checkCardMenu = new BtsDriverCheckCardMenu(getActivity(), cardInfo,
                            finalOrderId, finalRouteId);
                    checkCardMenu.show();
                }
            }

            @Override
            public void onFailure() {
                Logger.getLogger().info("BtsActionExecutor", "passenger safe card json failed");
                // The parse-error toast is shown only in debug builds; release builds just log.
                if (GearConfig.isDebug) {
                    Toast.makeText(getActivity(), "数据解析错误-692", Toast.LENGTH_SHORT).show();
                }
            }
        });
        BtsPassengerSafeCardRequest request = new BtsPassengerSafeCardRequest(orderId);
        BtsNetCallback<BtsBaseObject> callback = new BtsNetCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject response) {
                super.onSuccess(response);
                Logger.getLogger().info("BtsActionExecutor", "passenger safe card response success");
            }
        };
        Logger.getNetService().sendRequest(request, callback);
    }

    /**
     * Opens the safety-center share help for this role, order and state. The callback logs the
     * share result and ignores clicks.
     */
    private void shareRoute(String orderId, int status) {
        SafeCenter.getInstance().openHelp(getActivity(), getRole(), orderId, status, false, new ShareHelper.ShareCallback() {
            @Override
            public void onResult(int channel, String orderId, int result) {
                Logger.getLogger().debug(LogBuilder.create().append("shareRoute->").append(orderId).append(", result->").append(result).toString());
            }

            @Override
            public void onClick(int channel, String orderId) {

            }
        });
    }

    /**
     * 乘客加价按钮
     */
    private void showAddPriceMenu(BtsAddPriceConfig config) {
        Logger.getLogger().info("BtsActionExecutor", "psnger order. ADD PRICE clk.");
        if (getActivity() == null) {
            return;
        } else if (config == null || TextUtils.isEmpty(getStore2().getOrderId())) {
            return;
        } else {
            Logger.getLogger().info("BtsActionExecutor", "show add money menu");
            AddPriceDialog datePickDiglog = new AddPriceDialog(getActivity(), getStore2().getOrderId(), config);
            datePickDiglog.setOnCloseListener(new AddPriceDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    Logger.getTracker().event("beat_p_drv_custm_clse_ck").send();
                }
            });
            datePickDiglog.setResultListener(new AddPriceDialog.ResultListener() {
                @Override
                public void onResult(BtsOrderAddPriceResult result) {
                    if (result == null) {
                        return;
                    }
                    if (result.priceDetail != null) {
                        startPay(1, result.priceDetail, getStore2().getOrderId());
                    } else {
                        updateState(1);
                    }
                }

                @Override
                public void onError(int errno) {
                }
            }).show();
        }
    }

    /**
     * 乘客故障按钮功能
     */
    private void observeModel() {
        Logger.getLogger().info("BtsActionExecutor", "getHelp");
        if (getActivity() == null) {
            Logger.getLogger().info("BtsActionExecutor", "help context is null");
            return;
        }

        if (LoginChecker.checkLogin(getActivity(), true)) {
            Logger.getLogger().info("BtsActionExecutor", "help is logout to login");
            return;
        }
        try {
            SafeCenter.getInstance().openHelp(getActivity(), getStore2().getOrderId());
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(AppContextHolder.getContext(), ResUtils.getString(DetailResources.StringRes.bts_onealarm_not_find));
        }
    }

    /**
     * 换号码
     */
    protected void changePhoneNumber() {
        if (getStore2().getPsngerModel() == null || getStore2().getUserInfo() == null) {
            ToastUtils.showWarning(getActivity(),
                    ResUtils.getString(DetailResources.StringRes.bts_change_call_error));
            return;
        }
        String name = getStore2().getUserInfo().name;
        String avatar = getStore2().getUserInfo().avatar;
        String uid = getStore2().getUserInfo().id;
        if (getActivity() != null) {
            Logger.getLogger().info("BtsActionExecutor", "change phone number");
            NumSecurity
                    .changePhone(getActivity(), getStore2().getOrderId(), null, name, avatar, getRole(), uid, null);
        }
    }

    /**
     * The order of checks matters. An empty order id ends everything. Action 3 pays through
     * Cashier.pay with pay type 2 before the activity check. A gone activity ends the rest. A null
     * alert calls confirmRemit at once, and otherwise confirmRemit runs only after the dialog's
     * confirm button. Example: collect_fees with an alert shows the dialog, and confirm sends the
     * request with action 0.
     */
    protected void showAlertThenAction(BtsAlertInfo alert, final int action, final String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (action == 3) {
            startPay(2, null, orderId);
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (alert == null) {
            confirmRemit(action, orderId);
            return;
        }

        final BtsAlertInfo newAlertInfo = alert;
        String message = newAlertInfo.message;
        CommonDialog dialog = DialogFactory.createCommonDialog(getActivity(), message,
                newAlertInfo.confirmBtn,
                newAlertInfo.cancelBtn,
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        confirmRemit(action, orderId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

        // The factory result is null-checked before showing.
        if (dialog != null) {
            dialog.show("release_pay_confirm");
        }
    }

    /**
     * With pay info the cashier starts from that info; without it the cashier pays by order id and
     * pay type. All host callbacks are empty, and onPayError returns false.
     */
    private void startPay(int payType, BtsPayInfo info, String orderId) {
        Logger.getLogger().debug(LogBuilder.create().append("startPay->").append(payType).toString());
        Cashier.CashierHost host = new Cashier.CashierHost() {
            @Override
            public void onPayCancel() {

            }

            @Override
            public boolean onPayError(BtsBaseObject response) {
                return false;
            }

            @Override
            public void onPaySuccess(String orderId) {
            }
        };
        if (info != null) {
            Cashier.start(getActivity(), info, host);
        } else {
            Cashier.pay(getActivity(), orderId, payType, null, host);
        }
    }

    /**
     * The activity check repeats here because the call can come later from a dialog button. An
     * empty order id falls back to the store's default, and if that is also empty the request is
     * dropped.
     */
    private void confirmRemit(int action, String orderId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = getStore2().getOrderId();
        }
        if (TextUtils.isEmpty(orderId)) {
            Logger.getLogger().debug("confirmRemit orderId empty");
            return;
        }
        BtsConfirmRemitRequest request = new BtsConfirmRemitRequest(
                orderId, action);
        request.setIsoCode(getStore2().getPageParams().isoCode);
        // Success refreshes through updateState(8). A business failure with error number
        // 1101600121 opens the alert's goUrl when one is given, and any other business failure
        // toasts the server's errMsg. A transport failure shows the generic no-network tip.
        BtsNetCallback<BtsBaseAlertInfoObject> callback = new BtsNetCallback<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(BtsBaseAlertInfoObject response) {
                super.onSuccess(response);
                Logger.getLogger().debug("confirmRemit response success");
                updateState(8);
            }

            @Override
            public void onFailure(int errNo, String msg, BtsBaseAlertInfoObject response) {
                super.onFailure(errNo, msg, response);
                Logger.getLogger().error("BtsActionExecutor", StringUtils2.format("confirmRemit response error, errorNo: ", errNo));
                // The check reads errNo from the response object, not from the errNo parameter.
                if (response.errNo == 1101600121) {
                    if (response.alertInfo != null && !TextUtils.isEmpty(response.alertInfo.goUrl)) {
                        Dispatcher.getInstance().dispatch(getActivity(), response.alertInfo.goUrl);
                    }
                } else {
                    ToastUtils.showWarning(AppContextHolder.getContext(), response.errMsg);
                }
            }

            @Override
            public void onRequestFailure(int errNo, String msg, Exception exception) {
                super.onRequestFailure(errNo, msg, exception);
                Logger.getLogger().error("BtsActionExecutor", StringUtils2.format("confirmRemit response failed, errorNo: ", errNo));
                ToastUtils.showWarning(AppContextHolder.getContext(),
                        ResUtils.getString(DetailResources.StringRes.bts_common_no_net_error_tips_des));
            }
        };
        Logger.getNetService().sendRequest(request, callback);
    }

    /**
     * 打开私信或者finish路由
     *
     * @param info 用户信息
     */
    protected void openImDetailOrFinish(BtsUserInfoModel info, BtsUserAction action, String orderId) {
        if (getActivity() == null) {
            return;
        }
        if (LoginChecker.checkLogin(getActivity(), true)) {
            return;
        }

        ProfileService profileService = ServiceLocator.get(ProfileService.class);
        if (profileService != null && profileService.intercept(getActivity(),
                getRole() == 1, 3)) {
            return;
        }

        if (getActivity() != null && isFinishRoute()) {
            getActivity().finish();
            return;
        }
        startImDetailActivity(info, orderId);
    }

    /**
     * True only when the page source is exactly "130" or "130_1".
     */
    private boolean isFinishRoute() {
        return "130".equals(getStore2().getPageParams().source) || "130_1".equals(getStore2().getPageParams().source);
    }

    /**
     * Returns false without opening anything if the activity, the passenger model or the user info
     * is missing. A non-empty guideStrive sceneMsg overrides the page's sceneMsg as the topic. An
     * empty order id falls back to the store's default. isFirstIm is true only when drvLevelFreeIM
     * is 1, and isDirect only for page types 20 and 24. The return value is whatever the IM
     * builder's execute returns.
     */
    public boolean startImDetailActivity(BtsUserInfoModel info, String orderId) {
        if (getActivity() == null
                || getStore2().getPsngerModel() == null || info == null) {
            return false;
        }

        String topic = getStore2().getPageParams().sceneMsg;
        if (getStore2().getPsngerModel().guideStrive != null
                && !TextUtils.isEmpty(getStore2().getPsngerModel().guideStrive.sceneMsg)) {
            topic = getStore2().getPsngerModel().guideStrive.sceneMsg;
        }

        String realOrderId = TextUtils.isEmpty(orderId) ? getStore2().getOrderId() : orderId;
        String extraParams = null;
        if (getStore2() != null && getStore2().getPsngerModel() != null) {
            extraParams = getStore2().getPsngerModel().extraParams;
        }

        Logger.getLogger().info("BtsActionExecutor", "startImDetailActivity");
        // A null imInfo means not first IM and null first-IM url and key.
        boolean isFirstIm = info.imInfo != null ? info.imInfo.drvLevelFreeIM == 1 : false;
        boolean isDirect = false;
        if (getStore2() != null) {
            isDirect = getStore2().getPageParams().pageType == 20
                    || getStore2().getPageParams().pageType == 24;
        }

        String showFirstIMUrl = info.imInfo != null ? info.imInfo.showFirstImUrl : null;
        String showFirstImKey = info.imInfo != null ? info.imInfo.showFirstImKey : null;
        return ImIdUtils.setup(getActivity())
                .setup(isDirect, getRole(), isFirstIm, showFirstIMUrl, showFirstImKey)
                .start(info.id, info.name, info.avatar, realOrderId, getStore2().getRouteId(),
                        topic, info.getIMExtra(), 4, extraParams)
                .execute();
    }

    /**
     * 给人打电话
     *
     * @param info 用户信息
     */
    protected void callPhone(String orderId, final BtsUserInfoModel info) {
        if (info == null) {
            return;
        }
        String tempOrderId = TextUtils.isEmpty(orderId) ? getStore2().getOrderId() : orderId; // 方法允许bizOrderId为空，默认取各个Store中的orderId
        final String bizOrderId = tempOrderId;

        Logger.getLogger().info("BtsDetail", "onPhoneClick() through");
        if (getActivity() != null) {
            Logger.getLogger().info("BtsActionExecutor", "phone call");
            NumSecurity.callPhone(getActivity(), bizOrderId
                    , null, info.name, info.avatar,
                    getRole(), info.id, null, false, new NumSecurity.CallListener() {
                        @Override
                        public void onCallAllowed() {
                            showPhonePopup(info, bizOrderId);
                        }
                    });
        }
    }

    /**
     * 电话弹窗，可选择私信
     */
    private void showPhonePopup(final BtsUserInfoModel info, final String orderId) {
        PhonePopup pp = new PhonePopup(getActivity());
        pp.setConfirmListener(new ButtonListener() {
            @Override
            public boolean event() {
                openImDetailOrFinish(info, null, orderId);
                logPhonePopupClick(2, orderId);
                return true;
            }
        });
        pp.setCancelListener(new ButtonListener() {
            @Override
            public boolean event() {
                logPhonePopupClick(1, orderId);
                return false;
            }
        });
        pp.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.getTracker().event("beat_p_phone_popup_sw")
                        .param(TraceCommonParams.getCommonParams(getActivity()))
                        .param("role", getRole())
                        .param("order_id", orderId)
                        .send();
            }
        });
        pp.show();
    }

    /**
     * Shared click event for both popup buttons; type tells which one was pressed.
     */
    private void logPhonePopupClick(int type, String orderId) {
        Logger.getTracker().event("beat_p_phone_popup_ck")
                .param(TraceCommonParams.getCommonParams(getActivity()))
                .param("role", getRole())
                .param("order_id", orderId)
                .param("ck_op", type)
                .send();
    }

    /**
     * Returns true when it consumed the action, which stops dispatchAction. Disabled actions are
     * always consumed: the server's disableMsg is toasted, else im and call get default tips, else
     * only an error is logged. Enabled types listed here are handled and return true, and any
     * other type returns false so the main switch handles it. Example: enabled "url" opens the
     * link and returns true; enabled "im" returns false.
     */
    private boolean handleEnabledAction(BtsUserAction action) {
        if (TextUtils.isEmpty(action.type)) {
            return false;
        }
        Logger.getLogger().info("BtsActionExecutor", StringUtils2.format("execute unable action, action type: ", action.type));
        if (!action.enable) {
            if (!TextUtils.isEmpty(action.disableMsg)) {
                ToastUtils.showWarning(getActivity2(), action.disableMsg);
            } else {
                if ("im".equals(action.type)) {
                    ToastUtils.showWarning(getActivity2(), ResUtils.getString(DetailResources.StringRes.bts_default_im_disable_tip));
                } else if ("call".equals(action.type)) {
                    ToastUtils.showWarning(getActivity2(), ResUtils.getString(DetailResources.StringRes.bts_default_call_disable_tip));
                } else {
                    Logger.getLogger().error("BtsActionExecutor", "action disable, but no disable msg");
                }
            }
            return true;
        }

        Logger.getLogger().info("BtsActionExecutor", StringUtils2.format("execute enable action, action type: ", action.type));
        switch (action.type) {
            case "url":
                openUrl(action.url);
                break;
            case "kefu":
                makeKefuRequest(action.type, action.url);
                break;
            case "add_contact":
                Dispatcher.getInstance().dispatch((Context) getActivity(), "/beatles/emergency_contacter", (Map) null);
                break;
            case "help":
                observeModel();
                break;
            case "change_call":
                changePhoneNumber();
                break;
            case "open_match":
                toggleMatch("open_match");
                break;
            case "close_match":
                toggleMatch("close_match");
                break;
            // "increase" returns true even when there is no store or passenger model, so nothing
            // else handles it.
            case "increase":
                if (getStore2() != null && getStore2().getPsngerModel() != null) {
                    showAddPriceMenu(getStore2().getPsngerModel().addPriceConfig);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * The kefu request and opening the URL are independent. The URL opens at once without waiting
     * for the response, and the callback only logs.
     */
    private void makeKefuRequest(String type, final String url) {
        Logger.getLogger().info("BtsActionExecutor", "make kefu request");
        BtsKefuRequest request = new BtsKefuRequest(type, getStore2().getFrom());
        BtsNetCallback<BtsBaseObject> callback = new BtsNetCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject response) {
                super.onSuccess(response);
                Logger.getLogger().info("BtsActionExecutor", "kefu response success");
            }
        };
        Logger.getNetService().sendRequest(request, callback);
        openUrl(url);
    }

    /**
     * The wrapper ignores a null listener or a null selection, and dismisses the menu only after
     * forwarding a real selection.
     */
    private void showMoreMenu(List<BtsUserAction> models, final MoreMenuDialog.MoreMenuListener listener) {
        Logger.getLogger().info("BtsActionExecutor", "showMoreMenu");
        final MoreMenuDialog dialog = new MoreMenuDialog(getActivity(), models);
        dialog.setListener(new MoreMenuDialog.MoreMenuListener() {
            @Override
            public void onSelect(BtsUserAction action) {
                if (listener == null || action == null) {
                    return;
                }
                listener.onSelect(action);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 打开h5链接，若url为空，则不执行任何操作
     *
     * @param url 链接url
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Logger.getLogger().info("BtsActionExecutor", StringUtils2.format("open url ", url));
            Dispatcher.getInstance().dispatch(getActivity(), url);
        }
    }

    /**
     * Sends the open/close match request for the store's route. Success is only logged and no
     * updateState follows.
     */
    private void toggleMatch(String type) {
        Logger.getLogger().info("BtsActionExecutor", "make toggle match request");
        BtsToggleMatchRequest request = new BtsToggleMatchRequest(getStore2().getRouteId(), type);
        BtsNetCallback<BtsCarpoolModel> callback = new BtsNetCallback<BtsCarpoolModel>() {
            @Override
            public void onSuccess(BtsCarpoolModel response) {
                super.onSuccess(response);
                Logger.getLogger().info("BtsActionExecutor", "toggle match response success");
            }
        };
        Logger.getNetService().sendRequest(request, callback);
    }

    /**
     * 调整先接/先送顺序的请求，需要时弹窗二次确认
     *
     * @param type 调整类型
     */
    private void changeSequence(String from, final String oid, final String type, String chargeStatus) {
        Logger.getLogger().info("BtsActionExecutor", "make changeSequence request");
        BtsChangeSequenceRequest request = new BtsChangeSequenceRequest(from, oid, type, chargeStatus);
        BtsNetCallback<BtsBaseAlertInfoObject> callback = new BtsNetCallback<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(BtsBaseAlertInfoObject response) {
                super.onSuccess(response);
                Logger.getLogger().info("BtsActionExecutor", "changeSequence response success");

                if (!TextUtils.isEmpty(response.successMsg)) {
                    ToastUtils.showSuccess(getActivity(), response.successMsg);
                }

                if (response.alertInfo == null) {
                    updateState(1);
                    return;
                }
                CharSequence message = response.alertInfo.message;
                // Rich text is built only when both the rich fragments and the plain message
                // exist; otherwise the plain message is used.
                if (response.alertInfo.richMsgs != null && response.alertInfo.message != null) {
                    message = new FeeRichText(new BtsRichInfo(response.alertInfo.message, response.alertInfo.richMsgs));
                }
                // 双重确认
                confirmDialog = DialogFactory.createCommonDialog(getActivity(), message != null ? message.toString() : null,
                        response.alertInfo.confirmBtn,
                        response.alertInfo.cancelBtn,
                        new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm() {
                                Logger.getLogger().info("BtsActionExecutor", "changeSequence double check submit");
                                changeSequence(from, oid, type, response.alertInfo.confirmParams);
                                confirmDialog = null;
                            }

                            @Override
                            public void onCancel() {
                                Logger.getLogger().info("BtsActionExecutor", "changeSequence double check cancel");
                                confirmDialog = null;
                            }
                        });
                if (confirmDialog != null) {
                    confirmDialog.show("change_sequece_double_check");
                }
            }

            @Override
            public void onFailure(int errNo, String msg, BtsBaseAlertInfoObject response) {
                super.onFailure(errNo, msg, response);
                Logger.getLogger().error("BtsActionExecutor", StringUtils2.format("changeSequence response error, errorNo: ", errNo));
                // Uses the server's errMsg when present, otherwise a generic request-error tip.
                if (!TextUtils.isEmpty(response.errMsg)) {
                    ToastUtils.showWarning(getActivity(), response.errMsg);
                } else {
                    ToastUtils.showWarning(getActivity(),
                            ResUtils.getString(DetailResources.StringRes.bts_request_error));
                }
            }
        };
        Logger.getNetService().sendRequest(request, callback);
    }

    /**
     * Needs a passenger model, a non-null default order id and toll-fee info; if any is missing no
     * dialog opens.
     */
    private void showTollFee() {
        if (getStore2().getPsngerModel() == null || getStore2().getOrderId() == null) {
            return;
        }
        BtsDetailPsngerModel model = getStore2().getPsngerModel();
        if (model.tollFeeInfo != null) {
            TollFeeDialog dialog = new TollFeeDialog(getActivity()
                    , model.tollFeeInfo
                    , getStore2().getOrderId()
                    , TraceCommonParams.getCommonParams(getActivity()));
            dialog.show();
        }
    }

    @Override
    protected void onDataLoaded(Model data, boolean fromLoop) {
        super.onDataLoaded(data, fromLoop);
        // 如果当前已经有了弹窗，直接关闭
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Hook checked before any other handling; a true result ends dispatch and still logs the
     * action as executed. The default returns false.
     */
    protected boolean shouldSkipAction(BtsUserAction action) {
        return false;
    }

}
