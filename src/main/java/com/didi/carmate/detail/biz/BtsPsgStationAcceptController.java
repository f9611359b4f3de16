/*
 * Drives a confirm-and-accept flow for an invitation on a detail page. A confirm click may stop at
 * a route check, may first open a departure-time picker, or may show the server's confirm message.
 * Each path ends in submitAccept, which shows a loading dialog and dispatches the accept request
 * with the order id, the picked time and a conflict flag. The reply arrives through an event-bus
 * subscription: success opens a detail page for the resulting order and closes this one, a
 * conflict reply lets the user resubmit with the conflict flag set, and other errors go to
 * handleError.
 */
package com.didi.carmate.detail.biz;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BtsTimePickerInfo;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.DateTimePickerMenu;
import com.didi.carmate.common.widget.TimePickerSource;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.profile.api.RouteApiService;

import org.simple.eventbus.Subscriber;

public class BtsPsgStationAcceptController extends BtsInviteBaseController implements DateTimePickerMenu.TimeSelectListener {

    /**
     * Formatted departure time from the picker; it is null until a time is selected and is kept
     * afterwards, so a conflict resubmission sends the same time.
     */
    private String setupTime;

    public BtsPsgStationAcceptController(StoreHolder holder, BtsDetailPageActivity activity) {
        super(holder, activity);
        pageMode = 9;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public void onConfirmClick(String actionData) {
        super.onConfirmClick(actionData);

        RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
        // A true result from the route check ends the click here without submitting.
        if (service != null && service.checkRouteEnabled(getHostActivity(), false, 17)) {
            return;
        }

        //配置了出发时间时先弹出时间选择器
        if (onClosed()) {
            // When the picker opens, submission continues from onTimeSelected, so the confirm
            // dialog below is skipped on that path.
            return;
        }
        // With no model, no confirm info, an empty message or no host activity, the request is
        // sent at once without any dialog.
        if (getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().confirmInfo == null || TextUtils.isEmpty(getDetailStore().getDetailModel().confirmInfo.message) || getHostActivity() == null) {
            submitAccept(false);
            return;
        }
        BtsAlertInfo info = getDetailStore().getDetailModel().confirmInfo;
        // Server-provided button labels win; empty ones fall back to the local cancel and OK
        // strings.
        String cancelBtn = TextUtils.isEmpty(info.cancelBtn) ? ResourceStrings.get2(R.string.bts_common_dlg_cancel) : info.cancelBtn;
        String confirmBtn = TextUtils.isEmpty(info.confirmBtn) ? ResourceStrings.get2(R.string.bts_common_dlg_ok) : info.confirmBtn;
        LogUtils2.info("BtsDetail", "psg station accept. show confirm dlg.");
        BtsDialogFactory.showTwoButtonDialog(getHostActivity(), info.message, confirmBtn, cancelBtn, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                submitAccept(false);
            }

            @Override
            public void onNegative() {
            }
        }).show("");

    }

    /**
     * Returns true only after showing the time picker built from the invite's departure config;
     * with no model, invite info, config or time, it shows nothing and returns false.
     */
    private boolean onClosed() {
        if (getDetailStore().getDetailModel() != null && getDetailStore().getDetailModel().inviteInfo != null) {
            BtsDepartureConfig departureConfig = getDetailStore().getDetailModel().inviteInfo.departureCfg;
            if (departureConfig != null && departureConfig.time != null) {
                final BtsTimePickerInfo timeInfo = departureConfig.time;
                DateTimePickerMenu menu = new DateTimePickerMenu(getHostActivity(),
                        new TimePickerSource() {

                    @Override
                    public BtsRichInfo getTitle() {
                        return new BtsRichInfo(ResourceStrings.get2(R.string.bts_psg_choose_auto_time1));
                    }

                    @Nullable
                    @Override
                    public BtsRichInfo getSubTitle() {
                        return null;
                    }

                    @Nullable
                    @Override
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

                    @Override
                    public long getFromTime() {
                        // The long literal keeps the product in long arithmetic; for example, 120
                        // becomes 120000.
                        return timeInfo.timeFrom * 1000L;
                    }

                    @Override
                    public long getToTime() {
                        return timeInfo.timeTo * 1000L;
                    }

                    @Override
                    public long getDefaultSelectTime() {
                        return timeInfo.defaultSelect * 1000L;
                    }

                    @Override
                    public int getInterval() {
                        // Integer division by 60 drops any remainder; for example, 600 gives 10
                        // and 90 gives 1.
                        return timeInfo.interval / 60;
                    }
                },
                        this);
                menu.show();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onTimeSelected(long timeStamp) {
        // The picked time is kept in setupTime before submitting, because submitAccept reads it
        // from the field.
        this.setupTime = DateUtil.formatDateMinute(timeStamp);
        submitAccept(false);
    }

    /**
     * Builds a fresh bundle on every call and dispatches it with an empty action name; the result
     * comes back through onActionResult. conflict is false from the normal paths and true only
     * from the conflict dialog.
     */
    private void submitAccept(boolean conflict) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CANCEL_CONFLICT", conflict);
        bundle.putString("ORDER_ID", getDetailStore().getOrderId());
        bundle.putString("SETUP_TIME", setupTime);//时间控件里设定的时间
        showLoading(ResourceStrings.get2(R.string.bts_invite_loading));
        dispatchAction(new ActionPayload("", bundle));
    }

    @Override
    public void onElementsRefresh() {
        super.onElementsRefresh();
        // Reports a tracking event on each refresh, using the state type as its from parameter.
        OmegaTracker.createEventBuilder("beat_*_sameway_map_corrct_ck").addParam("from", getDetailStore().getState().type).report();
    }

    @Keep
    @Subscriber(tag = "bts.pre.order.store.result")
    public void onActionResult(String action) {
        // Ignores empty actions and results that arrive after the host activity is gone.
        if (TextUtils.isEmpty(action) || (getHostActivity() == null)) {
            return;
        }
        // The loading dialog shown by submitAccept is dismissed before any branch runs, including
        // the no-data toast.
        dismissLoadingDialog();

        // Null data is treated as a network failure and only shows a toast.
        Object data = getActionData();
        if (data == null) {
            ToastHelper.showShortError(getHostActivity(), ResourceStrings.get2(R.string.bts_common_no_net_error_tips2));
            return;
        }

        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("psnger accept. onActionResult() ").append(action).toString());

        switch (action) {
            case "action.dri.invite.psg.s.accept":
                final BtsInviteResult result = (BtsInviteResult) data;
                if (result == null) {
                    break;
                }
                // errNo 0 means the invite was accepted: the existing order is reported to the
                // state dispatcher with this page's order id, then the new order opens either
                // directly or after the user confirms the server's alert.
                if (result.errNo == 0) {
                    result.existOrderId = getDetailStore().getOrderId();
                    DetailStateManager.EventDispatcher.getInstance().dispatchExistOrder(3, result);

                    if (result.alertInfo == null || TextUtils.isEmpty(result.alertInfo.message)) {
                        sendInviteAndFinish(result.orderId);
                    } else {
                        BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                                result.alertInfo.message, result.alertInfo.confirmBtn,
                                result.alertInfo.cancelBtn,
                                new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                        sendInviteAndFinish(result.orderId);
                                    }

                                    @Override
                                    public void onNegative() {}
                                })
                                .show("invite_acpt_dlg");
                    }
                } else if (result.errNo == 4600016 && result.alertInfo != null) {
                    BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                            result.alertInfo.message, result.alertInfo.confirmBtn,
                            result.alertInfo.cancelBtn, new BtsDialog.DialogActionListener(){
                                @Override
                                public void onPositive() {
                                    submitAccept(true);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    dialog.show("conflict_dlg");
                } else {
                    handleError(result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendInviteAndFinish(String oid) {
        // Opens the resulting order's detail page with target 1, need-pilot set, mode 2 and this
        // page's state type as the order source, then finishes this page if it still has a host
        // activity.
        new BtsDetailLauncher.Builder(getHostActivity()).setTarget(1).setOrderId(oid).setNeedPilot().setMode(2).setOrderFrom(getDetailStore().getState().type).build().launch();
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

}
