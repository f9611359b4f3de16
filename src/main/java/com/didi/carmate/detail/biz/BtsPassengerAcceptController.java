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
import com.didi.carmate.common.utils.config.BtsDynamicConfigHolder;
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
import com.didi.carmate.framework.ui.dialog.DialogActionListener;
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

public class BtsPassengerAcceptController extends BtsInviteBaseController
        implements DateTimePickerMenu.TimeSelectListener,
        InvitePopup.InviteListener, PsgNumPickerContract.PsgNumPickerView {
    private boolean autoMatch;
    private String departureTime;

    public BtsPassengerAcceptController(StoreHolder holder, BtsDetailPageActivity activity) {
        super(holder, activity);

        // no invite id means the passenger is accepting an auto-matched trip
        if (TextUtils.isEmpty(getStore().getPageParams().inviteId)) {
            autoMatch = true;
            this.inviteScene = 6;
        } else {
            this.inviteScene = 1;
        }
        // hotpatch hook, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public void onConfirmClick(String num) {
        super.onConfirmClick(num);
        if (this.autoMatch) {
            startAutoMatchChain(false);
        }
        if (getStore().getOrderState() == 256) {
            RouteApiService routeAPI = BtsServiceProvider
                    .getService(RouteApiService.class);
            if (routeAPI == null || !routeAPI
                    .checkRouteEnabled(this.getActivity(), false, 11)) {
                Bundle args = new Bundle();
                args.putString("ORDER_ID", getStore().getOrderId());
                this.showLoading(null);
                this.dispatchAction(new ActionPayload("", args));
            }
        }
    }

    private void startAutoMatchChain(boolean hasTime) {
        LogUtils2.info("BtsDetail",
                ReusableStringBuilder.getInstance().append("startAcceptAutoMatchChain fromCb->")
                        .append(hasTime).toString());
        if (getStore().getDetailModel() != null && getStore().getDetailModel().inviteInfo != null) {
            final BtsDepartureConfig cfg = getStore().getDetailModel().inviteInfo.departureCfg;
            if (hasTime) {
                PsgNumPickerModel picker = null;
                if (BtsDynamicConfigHolder.getInstance()
                        .isToggleOn("bts_show_detailed_people_number_picker") && getStore() != null &&
                        getStore().getDetailModel() != null && getStore().getDetailModel().numberConfig != null
                        && cfg.number != null) {
                    picker = this.buildPassengerPickerWithInfo(cfg, getStore().getDetailModel().numberConfig);
                } else if (cfg.number != null) {
                    picker = this.buildPassengerPicker(cfg);
                }

                if (picker != null && this.getActivity() != null) {
                    PublishPriceView view = BtsServiceProvider
                            .getService(PublishPriceView.class);
                    if (view != null) {
                        PickerContract contract = view
                                .createPicker(this.getActivity(), this);
                        if (contract != null && contract instanceof PsgNumPickerContract) {
                            ((PsgNumPickerContract) contract).setModel(picker);
                        }
                    }
                } else {
                    this.acceptAutoMatchCheck2(-1, "", this.departureTime);
                }
            } else if (this.getActivity() != null) {
                if (cfg != null && cfg.time != null) {
                    (new DateTimePickerMenu(this.getActivity(), new TimePickerSource() {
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

                        @Override
                        public int getInterval() {
                            return cfg.time.interval / 60;
                        }
                    }, this)).show();
                } else {
                    RouteApiService routeAPI = BtsServiceProvider
                            .getService(RouteApiService.class);
                    if (routeAPI == null || !routeAPI
                            .checkRouteEnabled(this.getActivity(), false, 12)) {
                        Bundle args = new Bundle();
                        args.putString("ORDER_ID", getStore().getOrderId());
                        this.showLoading(null);
                        this.dispatchAction(new ActionPayload("", args));
                    }
                }
            }
        } else {
            LogUtils2.warn("BtsDetail", "startAcceptAutoMatchChain() data error.");
        }

    }

    private void acceptAutoMatchCheck2(int psnum, String seatNumDetail, String timeInfo) {
        this.showLoading(null);
        LogUtils2.info("BtsDetail",
                ReusableStringBuilder.getInstance().append("acceptAutoMatchCheck(num:")
                        .append(psnum).append(", time:").append(timeInfo)
                        .append(") and start to reverse location.").toString());
        RouteApiService routeAPI = BtsServiceProvider
                .getService(RouteApiService.class);
        if (routeAPI == null || !routeAPI
                .checkRouteEnabled(this.getActivity(), false, 12)) {
            Bundle args = new Bundle();
            args.putString("ORDER_ID", getStore().getOrderId());
            args.putInt("", psnum);
            args.putString("SEAT_NUM_DETAIL", seatNumDetail);
            args.putString("SETUP_TIME", timeInfo);
            this.dispatchAction(new ActionPayload("", args));
        } else {
            this.dismissLoadingDialog();
        }

    }

    private InvitePopup.RouteInfo buildRouteParams() {
        InvitePopup.RouteInfo info = new InvitePopup.RouteInfo();
        if (getStore().getDetailModel() != null && getStore().getDetailModel().inviteInfo != null) {
            if (getStore().getDetailModel().inviteInfo.psngerRouteInfo != null) {
                BtsDetailModel.RouteInfo psngerInfo = getStore()
                        .getDetailModel().inviteInfo.psngerRouteInfo;
                info.fromAddress.setCityId(psngerInfo.fromCityId);
                info.fromAddress.setName(psngerInfo.fromName);
                info.fromAddress.setLat(psngerInfo.fromLat);
                info.fromAddress.setLng(psngerInfo.fromLng);
                info.toAddress.setCityId(psngerInfo.toCityID);
                info.toAddress.setName(psngerInfo.toName);
                info.toAddress.setLat(psngerInfo.toLat);
                info.toAddress.setLng(psngerInfo.toLng);
                info.remark = getStore().getDetailModel().inviteInfo.setupTime;
            }
        }
        return info;
    }

    protected void showRouteConfirm(BtsInviteCheck check) {
        InvitePopup.RouteInfo info = this.buildRouteParams();
        info.isPerNum = this.autoMatch;
        if (getStore().getDetailModel() != null && getStore().getDetailModel().inviteInfo != null) {
            if (getStore().getDetailModel().inviteInfo.driverRouteInfo != null) {
                info.location = new LatLng(
                        getStore().getDetailModel().inviteInfo.driverRouteInfo.fromLat,
                        getStore().getDetailModel().inviteInfo.driverRouteInfo.fromLng);
            }
        }
        if (this.getActivity() != null) {
            this.invitePopup = new InvitePopup(this
                    .getActivity(), check, getStore().getPageParams().from, info, false, this);
            this.invitePopup.setInviteType(3);
            this.invitePopup.show();
        }

    }

    private void sendInviteAccept(BtsInviteCheck check, int psnum, final String seatNumDetail,
            final boolean isCarpool, final boolean confirmConflict) {
        RouteApiService routeAPI = BtsServiceProvider
                .getService(RouteApiService.class);
        if (routeAPI == null || !routeAPI
                .checkRouteEnabled(this.getActivity(), false, this.autoMatch ? 12 : 11)) {
            Bundle args = new Bundle();
            args.putString("ORDER_ID", getStore().getOrderId());
            args.putInt("", psnum);
            args.putString("SEAT_NUM_DETAIL", seatNumDetail);
            args.putBoolean("IS_CARPOOL", isCarpool);
            args.putBoolean("CANCEL_CONFLICT", confirmConflict);
            this.showLoading(ResourceStrings.getString2(R.string.bts_invite_loading));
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

    @Subscriber(
            tag = "bts.pre.order.store.result"
    )
    @Keep
    public void onActionResult(String error) {

        if (!TextUtils.isEmpty(error) && this.getActivity() != null) {
            this.dismissLoadingDialog();
            if (this.getActionData() == null) {
                ToastHelper.showShortError(this.getActivity(),
                        ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
            } else {
                LogUtils2.info("BtsDetail",
                        ReusableStringBuilder.getInstance().append("psnger accept. onActionResult() ")
                                .append(error).toString());
                Map<String, Object> map;
                switch (error) {
                    case "action.dri.invite.psg.accept":
                        BtsInviteResult result = (BtsInviteResult) this.getActionData();
                        if (result != null) {
                            map = new HashMap<>(8);
                            map.put("from", getStore().getPageParams().from);
                            map.put("status", result.errno != 0 ? 0 : 1);
                            map.put("code", result.errno);
                            map.put("route_d_id", getStore().getPageParams().driverRouteId);
                            map.put("route_p_id", getStore().getPageParams().psngerRouteId);
                            map.put("date_id", getStore().getPageParams().dateId);
                            map.put("invite_id", getStore().getPageParams().inviteId);
                            map.put("", getStore().getOrderId());
                            map.put("p_num", result.num);
                            OmegaTracker.forwardEvent("beat_p_ylw_ivtsure_call_ck", map);
                            if (result.errno == 0) {
                                result.existOrderId = this.getStore().getOrderId();
                                DetailStateManager.EventDispatcher2.getInstance()
                                        .dispatchExistOrder(2, result);
                                if (result.alertInfo != null &&
                                        !TextUtils.isEmpty(result.alertInfo.message)) {
                                    BtsDialogFactory.showTwoButtonDialog(this.getActivity(),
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
                                    this.sendInviteAndFinish(result.orderId);
                                }
                            } else {
                                this.handleError(result);
                            }
                        }
                        break;
                    case "action.dri.invite.psg.accept.check":
                        BtsInviteCheck check = (BtsInviteCheck) this.getActionData();
                        if (check != null) {
                            OmegaTracker.createEventBuilder("beat_p_ylw_invite_call_ck")
                                    .add("status", Integer.valueOf(check.errno != 0 ? 0 : 1))
                                    .add("code", Integer.valueOf(check.errno))
                                    .add("from", Integer.valueOf(getStore().getPageParams().from))
                                    .add("route_d_id", getStore().getPageParams().driverRouteId)
                                    .add("route_p_id", getStore().getPageParams().psngerRouteId)
                                    .add("date_id", getStore().getPageParams().dateId)
                                    .add("invite_id", getStore().getPageParams().inviteId)
                                    .add("", getStore().getOrderId()).report();
                            if (check.errno == 0) {
                                this.showRouteConfirm(check);
                            } else if (check.errno == 4600016) {
                                // conflicts with an existing order: ask before cancelling it
                                if (this.getActivity() != null) {
                                    BtsDialogFactory.showTwoButtonDialog(this.getActivity(),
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
                                                    if (BtsPassengerAcceptController.this.autoMatch) {
                                                        OmegaTracker.forwardEvent("beat_p_ylw_perfght_sure_ck", null);
                                                    } else {
                                                        OmegaTracker.forwardEvent("beat_p_ylw_fight_sure_ck", null);
                                                    }

                                                    BtsPassengerAcceptController
                                                            .this.sendInviteAccept(check, check.showSeat, check.numberDetail, check.isCarpool, true);
                                                }

                                                @Override
                                                public void onNegative() {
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
                    case "action.psg.auto.accept":
                        BtsInviteResult autoResult = (BtsInviteResult) this.getActionData();
                        if (autoResult != null) {
                            map = new HashMap<>(8);
                            map.put("from", this.getStore().getPageParams().from);
                            map.put("status", autoResult.errno == 0 ? 1 : 0);
                            map.put("code", autoResult.errno);
                            map.put("route_d_id", this.getStore().getPageParams().driverRouteId);
                            map.put("route_p_id", this.getStore().getPageParams().psngerRouteId);
                            map.put("date_id", this.getStore().getPageParams().dateId);
                            map.put("invite_id", this.getStore().getPageParams().inviteId);
                            map.put("", this.getStore().getOrderId());
                            map.put("p_num", autoResult.num);
                            OmegaTracker.forwardEvent("beat_p_ylw_persure_call_ck", map);
                            if (autoResult.errno == 0) {
                                autoResult.existOrderId = this.getStore().getOrderId();
                                DetailStateManager.EventDispatcher2.getInstance()
                                        .dispatchExistOrder(1, autoResult);
                                if (autoResult.alertInfo != null &&
                                        !TextUtils.isEmpty(autoResult.alertInfo.message)) {
                                    BtsDialogFactory.showTwoButtonDialog(this.getActivity(),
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
                                EventBus.getDefault().post("", "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR");
                            }
                        }
                        break;
                    case "action.psg.auto.accept.check":
                        BtsInviteCheck autoCheck = (BtsInviteCheck) this.getActionData();
                        if (autoCheck != null) {
                            OmegaTracker.createEventBuilder("beat_p_ylw_autoper_call_ck")
                                    .add("from", Integer.valueOf(getStore().getPageParams().from))
                                    .add("status", Integer.valueOf(autoCheck.errno != 0 ? 0 : 1))
                                    .add("code", Integer.valueOf(autoCheck.errno))
                                    .add("route_d_id", getStore().getPageParams().driverRouteId)
                                    .add("route_p_id", getStore().getPageParams().psngerRouteId)
                                    .add("date_id", getStore().getPageParams().dateId)
                                    .add("", getStore().getOrderId()).report();
                            if (autoCheck.errno == 0) {
                                this.showRouteConfirm(autoCheck);
                            } else {
                                this.handleError((BtsBaseObject) autoCheck);
                                EventBus.getDefault().post("", "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR");
                            }
                        }
                        break;
                    default:
                        return;
                }

            }
        }
    }

    @Override
    public void refreshDisplay() {

    }

    @Override
    public void onInviteSent(BtsInviteCheck check, int numInt, String numDetail,
            boolean isCarpool, String setupTime) {
        this.sendInviteAccept(check, numInt, numDetail, isCarpool, false);
    }

    @Override
    public void onTimeSelected(long timeInSec) {
        this.departureTime = DateUtil.formatDateMinute(timeInSec);
        this.startAutoMatchChain(true);
    }

    @Override
    public void onPickerDone() {

    }

    @Override
    protected void sendInviteAndFinish(String orderId) {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
        (new BtsDetailLauncher.Builder(this.getActivity())).setTarget(1)
                .setOrderId(orderId).setNeedPilot().setPsngerRouteId(getStore().getPageParams().psngerRouteId)
                .setOrderFrom(getStore().getPageParams().from).build().setNewTask();
    }

    @Override
    public void onTypeNumChanged(int payload, @Nullable SparseIntArray priceParams,
            boolean request) {
        this.acceptAutoMatchCheck2(payload, BtsPassengerNumInfo
                .getPsgNumRequest(priceParams, request), this.departureTime);
    }

    @Override
    public void onNumbersChanged(@NonNull SparseIntArray totalBargainUnitPrice, boolean numInfo) {

    }

    @Override
    public void onClosed() {

    }
}
