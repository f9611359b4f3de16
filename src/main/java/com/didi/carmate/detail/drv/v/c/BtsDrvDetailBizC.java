/*
 * Runs the driver side of the order detail page: it builds the driver map, action executor,
 * message manager and the feature content child, then turns taps, navigation distance updates,
 * push order-status messages and event-bus events into `updateState` calls. Taps with action types
 * "1" to "4" send trip-step trade requests: drive to pickup, arrive at pickup, passenger on board
 * and arrive at destination. Each request treats a server alert's confirm as a resend of the same
 * request with the alert's confirmParams, and calls `updateState(4)` on success. `createMapComp`
 * must run before `createContentChild`, because the latter dereferences `driverMapC` without a
 * null check. `refreshPending` carries a push-driven refresh from a paused page to `onResume`, and
 * the style flags with `lastDistance` keep the near-pickup switch to one firing per style.
 */
package com.didi.carmate.detail.drv.v.c;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Keep;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.drvlevel.DrvLevelUtils;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.keeper.KeepAliveManager;
import com.didi.carmate.common.location.GeoUtils;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.common.navi.GpsUtils;
import com.didi.carmate.common.operation.DrvLevelHelper;
import com.didi.carmate.common.push.PushHelper;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.common.widget.BtsNoviceGuideMenu;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.v.c.BtsDetailBaseBizC;
import com.didi.carmate.detail.base.v.c.BtsDetailBizCTraceTimeImpl;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.cm.BtsActionExecutor4Drv;
import com.didi.carmate.detail.cm.DetailMsgView;
import com.didi.carmate.detail.cm.GuideStore;
import com.didi.carmate.detail.cm.navi.vm.NaviCardVm;
import com.didi.carmate.detail.cm.navi.vm.NaviEtaVm;
import com.didi.carmate.detail.drv.m.ArriveDestRequest;
import com.didi.carmate.detail.drv.m.ArriveStartRequest;
import com.didi.carmate.detail.drv.m.DriveToStartRequest;
import com.didi.carmate.detail.drv.m.GetPsgOnRequest;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.m.store.DriverMsgModel;
import com.didi.carmate.detail.drv.v.c.ft.BtsFeatDC;
import com.didi.carmate.detail.drv.v.c.ft.BtsFeatDCTraceTimeImpl;
import com.didi.carmate.detail.drv.v.c.map.BtsDriverMapC;
import com.didi.carmate.detail.drv.v.c.map.BtsDrvMapC;
import com.didi.carmate.detail.drv.v.c.map.BtsNaviC;
import com.didi.carmate.detail.drv.vm.DriverMsg;
import com.didi.carmate.detail.ft.BtsDetailDrvMsgC;
import com.didi.carmate.detail.ft.BtsMsgManagerC;
import com.didi.carmate.detail.func.safety.SafetyUtils;
import com.didi.carmate.detail.map.BtsDetailMapC;
import com.didi.carmate.detail.net.BtsDetailCallback;
import com.didi.carmate.detail.net.model.BtsFinishResponseModel;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailDrvShimmerView;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.framework.page.OpTriggerCallback;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.INetCallback;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * biz controller of driver's order page
 */
public class BtsDrvDetailBizC extends BtsDetailBizCTraceTimeImpl<BtsDetailDriverModel, DriverMsgModel, DriverMsg>
        implements PushManager.PushMsgListener<BtsDrvOrderStatusChangedMsg>, BtsFeatDC.DriverFeatListener {
    /**
     * Compared with the detail's approachState in `render`; a match marks the current view style
     * as already switched.
     */
    private final int startState = 1;
    private final int endState = 3;
    /**
     * Concrete map controller kept next to the base map component, so navi mode, side views and
     * pending navigation can be reached without casting; it is null until `createMapComp` runs.
     */
    protected BtsDriverMapC driverMapC;
    /**
     * Feature content child, recreated each time `createContentChild` runs; it is null before the
     * first creation, which is why `getCurrentPanelHeight` and the guide listener check it.
     */
    private BtsFeatDCTraceTimeImpl featC;
    private DrvLevelHelper drvLevelHelper; // 司机等级弹窗控制helper
    /**
     * Set once the view-style-2 switch has fired, or in `render` when the order is already at the
     * start state, so the distance crossing triggers at most one switch per controller.
     */
    private boolean style2Shown = false;
    private boolean style4Shown = false;
    /**
     * Starts at `Integer.MAX_VALUE` so the very first reading can count as a crossing: a first
     * value of 300 compares MAX > 500 and 300 <= 500, and fires the switch.
     */
    private int lastDistance = Integer.MAX_VALUE;
    private CommonDialog dialog = null;
    /**
     * Set when a matching push arrives while the page is not resumed; `onResume` then does the
     * single `updateState(1)` and clears it.
     */
    private boolean refreshPending = false;
    /**
     * Guards the distance observer so that rebuilding the content child from `onViewCreated` does
     * not add a second observer on the same LiveData.
     */
    private boolean distanceObserved = false;

    /**
     * Registers the op-field key pair with the activity; `updateOpFieldState` later enables or
     * disables the "op_detail_drv_op_field" key.
     */
    public BtsDrvDetailBizC(BtsDetailPageActivity activity) {
        super(activity);
        activity.addOpField("op_detail_drv", "op_detail_drv_op_field");
    }

    @Override
    protected BtsDetailMapC createMapComp(DetailContext context) {
        // Kept in `driverMapC` as well as returned, since the base class only sees the
        // `BtsDetailMapC` type.
        driverMapC = new BtsDrvMapC(context);
        return driverMapC;
    }

    @Override
    protected BtsActionExecutor<BtsDetailDriverModel, DriverMsgModel, DriverMsg> createActionExecutor() {
        return new BtsActionExecutor4Drv(getPageActivity());
    }

    @Override
    protected BtsMsgManagerC<BtsDetailDriverModel, DriverMsgModel, DriverMsg> createMsgManager(DetailContext context) {
        return new BtsDetailDrvMsgC(context);
    }

    @Override
    protected BtsBaseC createContentChild(DetailContext context) {
        featC = new BtsFeatDCTraceTimeImpl(context);
        // This controller becomes the feature listener, so panel callbacks such as switch requests
        // and user actions come back to the methods below.
        featC.setFeatListener(this);
        // The distance observer is bound to this controller's lifecycle and registered once.
        if (!distanceObserved) {
            distanceObserved = true;
            ViewModelProviders.of(getPageActivity()).get(NaviEtaVm.class).getDistance().observe(this, pair -> onDistanceChanged(pair));
        }
        // A fresh navigation callback is installed on every call, including the rebuild triggered
        // by `netRefresh` false, so it always points at the current feature child's controller.
        driverMapC.setNaviCallback(new BtsNaviC.NaviCallback() {
            @Override
            public void onHeightChanged(int availHeight) {
                Logger.log().info("BtsOrderForDC", "DriverMap onBottomHeightChanged");
            }

            @Override
            public boolean onCardIm(BtsDetailDriverModel.P4dCard card, boolean isVis) {
                Logger.log().info("BtsOrderForDC", "DriverMap onImClick");
                // IM is sent only for a visible card that carries both order and user info; the
                // returned flag tells the map whether the tap was handled.
                if (isVis && card != null && card.orderInfo != null && card.userInfo != null) {
                    BtsUserAction action = new BtsUserAction("im");
                    action.enable = isVis;
                    action.orderId = card.orderInfo.id;
                    action.userId = card.userInfo.id;
                    getComponents().getActionExecutor().execute(action);
                    return true;
                }
                return false;
            }

            @Override
            public void onCardCall(BtsDetailDriverModel.P4dCard card, boolean isVis) {
                Logger.log().info("BtsOrderForDC", "DriverMap onPhoneClick");
                // Unlike the IM path, only visibility is checked here, and the ids come from the
                // card's own getters.
                if (isVis) {
                    BtsUserAction userAction = new BtsUserAction("call");
                    userAction.enable = isVis;
                    userAction.userId = card.getUserId();
                    userAction.orderId = card.getOrderId();
                    getComponents().getActionExecutor().execute(userAction);
                }
            }

            @Override
            public void onUserAction(BtsUserAction action) {
                Logger.log().info("BtsOrderForDC", "DriverMap onBottomBtnClick");
                // Map bottom-button taps go through the same type dispatcher as feature-panel
                // taps.
                BtsDrvDetailBizC.this.onUserAction2(action);
            }
        });
        return featC;
    }

    /**
     * Fires a refresh the first time the navigation distance drops from above 500 to 500 or less.
     * For example, 620 followed by 480 with viewStyle 2 triggers `onSwitchRequested`; a later 450
     * does not, because the previous value is already at or below 500. Going back out to 700 and
     * in again would cross again, but the style flag blocks a second switch.
     */
    private void onDistanceChanged(Pair pair) {
        if (pair == null) {
            return;
        }
        // `pair.second` must be an Integer here; any other type throws `ClassCastException`.
        int nowDistance = (int) pair.second;
        if (lastDistance > 500 && nowDistance <= 500 && getDataModel().getDetail() != null) {
            // 风格2
            if (getDataModel().getDetail().viewStyle == 2 && !style2Shown) {
                style2Shown = true;
                onSwitchRequested();
            }
            // 风格4
            if (getDataModel().getDetail().viewStyle == 4 && !style4Shown) {
                style4Shown = true;
                onSwitchRequested();
            }
        }
        // Updated even when detail is null or nothing fired, so a crossing is always measured
        // against the latest reading.
        lastDistance = nowDistance;
    }

    @Override
    protected void onDataChanged(BtsDetailDriverModel model, boolean refresh) {
        Logger.log().info("BtsOrderForDC", "onDataChanged");
        super.onDataChanged(model, refresh);
        // Once the order status is anything other than 21, a still-open `dialog` is dismissed and
        // the reference dropped, so it is dismissed at most once.
        if (getDataModel().getStatus() != 21) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // true removes the content child. false rebuilds it if absent, which also re-registers the
        // navigation callback in createContentChild.
        getViewModel().getNetRefresh().observe(this, (Observer<Boolean>) netRefresh -> {
            if (netRefresh) {
                if (contentChild != null) {
                    removeChild(contentChild);
                    contentChild = null;
                }
            } else {
                if (contentChild == null) {
                    // 重新append内容模块节点.
                    contentChild = createContentChild(getDetailContext());
                    addChild(contentChild);
                }
            }
        });
    }

    private OpTriggerCallback createSafeGuideCallback() {
        return new OpTriggerCallback() {
            @Override
            public void onTrigger() {
                // The count sits in a one-element array so the anonymous guide callback can
                // increment it while the variable itself stays effectively final.
                final int[] shownCount = new int[]{GuideStore.getInstance(getActivity()).getInt("detail_drv_safe_guide_225", 0)};
                // `chargeGray` selects the guide variant; a missing detail or mapInfo falls back
                // to the plain variant.
                boolean isPinkTop = getDataModel().getDetail() != null && getDataModel().getDetail().mapInfo != null ? getDataModel().getDetail().mapInfo.chargeGray : false;
                // The guide shows only while the stored count is 0 or less; `onShow` stores 1, so
                // later triggers skip it unless the store is reset.
                if (shownCount[0] <= 0) {
                    BtsNoviceGuideMenu.show(getActivity(), isPinkTop ? "guide_menu_drv_open_hit" : "guide_menu_drv_open", new BtsNoviceGuideMenu.GuideCallback() {
                        @Override
                        public void onShow() {
                            super.onShow();
                            GuideStore.getInstance(getActivity()).putInt("detail_drv_safe_guide_225", ++shownCount[0]);
                            notifyDone();
                        }

                        @Override
                        public void onSkip() {
                            super.onSkip();
                            notifyDone();
                        }
                    });
                } else {
                    // Every branch, including the skip and already-shown cases, ends with
                    // `notifyDone` on this callback.
                    notifyDone();
                }

            }

            @Override
            public int getPriority() {
                // Priority 1, against 3 for the operation callbacks queued in the same `timer`.
                return 1;
            }
        };
    }

    @Override
    protected OpTriggerCallback createOpPanel(final List ops) {
        return new OpTriggerCallback() {
            @Override
            public void onTrigger() {
                Logger.log().info("BtsOrderForDC", "operation layer onTrigger");
                // In navi mode the operations are dropped rather than shown, but the callback
                // still reports done.
                if (BtsDrvDetailBizC.this.mapComp != null && BtsDrvDetailBizC.this.mapComp.isNaviMode()) {
                    notifyDone();
                } else {
                    getPageActivity().showOperations(ops);
                    notifyDone();
                }
            }

            @Override
            public int getPriority() {
                return 3;
            }
        };
    }

    /**
     * Queues either the operation panel for a non-empty opData list or, when the list is empty, a
     * callback that only refreshes the op-field state; both use priority 3. Nothing is queued
     * while the activity, model or detail is missing.
     */
    private void requestOperations() {
        if (getActivity() != null && getDataModel() != null && getDataModel().getDetail() != null) {
            List<BtsOpBean> ops = getDataModel().getDetail().opData;
            if (!ListUtils.isEmpty(ops)) {
                Logger.log().debug(StringUtils2.concat("size = ", ops.size()));
                timer.add(createOpPanel(ops));
            } else {
                timer.add(new OpTriggerCallback() {
                    @Override
                    public void onTrigger() {
                        updateOpFieldState();
                        notifyDone();
                    }

                    @Override
                    public int getPriority() {
                        return 3;
                    }
                });
            }
        }
    }

    @Override
    protected BtsDetailBaseBizC.GuideListener createGuideListener() {
        return new BtsDetailBaseBizC.GuideListener() {
            @Override
            public void onGuideStateChanged(boolean shown) {
                // When the guide shows, the operation callback is queued before the safety-guide
                // callback; with no `timer`, neither is queued.
                if (shown) {
                    if (featC != null) {
                        featC.setGuideShowing(true);
                    }
                    if (timer != null) {
                        requestOperations();
                        timer.add(createSafeGuideCallback());
                    }
                } else {
                    if (featC != null) {
                        featC.setGuideShowing(false);
                    }
                }
            }
        };
    }

    /**
     * Pending push dialogs are handled right after the base render, so they show against fresh
     * data. `detail` is dereferenced below without a null check.
     */
    @Override
    protected void render(BtsDetailDriverModel detail, boolean byNet) {
        super.render(detail, byNet);
        handleOrderStatusMsg();
        Logger.log().info("BtsOrderForDC", StringUtils2.concat("render(", byNet, ")"));
        // An order already at the start state marks its style as switched, so a later distance
        // crossing does not refresh it again.
        if (detail.approachState == startState) {
            if (detail.viewStyle == 2) {
                style2Shown = true;
            } else if (detail.viewStyle == 4) {
                style4Shown = true;
            }
        }
    }

    @Override
    protected int getCurrentPanelHeight() {
        if (featC != null) {
            return featC.getCurrentPanelHeight();
        }
        // Reports 0 until the feature child exists.
        return 0;
    }

    /**
     * 处理push或推单状态主动消息
     */
    private void handleOrderStatusMsg() {
        // Looks up a stored status message by the current order id and shows its default dialog
        // with order and carpool ids, then clears stored messages for every order id on the page.
        BtsDrvOrderStatusChangedMsg pushMsg = PushHelper.getStatusMsg(getDataModel().getOrderId());
        if (pushMsg != null) {
            pushMsg.handleDefaultDialog(getActivity(), getDataModel().getOrderId(), getDataModel().getCarpoolId());
        }
        clearPushTopics();
    }

    @Override
    public void onBackRequested() {
        // The activity is finished only when `handleBack` returns false, meaning no component
        // consumed the back press.
        if (!handleBack()) {
            getPageActivity().finish();
        }
    }

    @Override
    public void onSwitchRequested() {
        Logger.log().info("BtsOrderForDC", "requestRefresh");
        // Uses the same refresh code 1 as push, event-bus and resume refreshes.
        updateState(1);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only RESULT_OK for request code 18 arms navigation: the map is marked pending and
            // true is posted to the navigation card's start-navi value. RESULT_CANCELED and any
            // other result code are ignored.
            case 18:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                if (resultCode == Activity.RESULT_OK) {
                    driverMapC.setPendingNavi(true);
                    ViewModelProviders.of(getPageActivity()).get(NaviCardVm.class).getStartNavi().b(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserAction2(BtsUserAction action) {
        // A null detail or an empty action type stops dispatch before any request is built.
        if (getDataModel().getDetail() == null) {
            Logger.log().error("onBottomClick: detail data is NULL.");
            return;
        }

        if (action == null || TextUtils.isEmpty(action.type)) {
            Logger.log().error("onBottomClick: detail type is NULL.");
            return;
        }

        // Types "1", "2" and "4" wait for `GpsUtils.checkGps` to report ready before sending; "3"
        // sends at once. Any other type goes to the action executor, and the warning is logged for
        // those types too.
        switch (action.type) {
            case "1":
                GpsUtils.checkGps(getActivity(), new GpsUtils.GpsCallback() {
                    @Override
                    public void onGpsReady() {
                        confirmDriveToStart(null);
                        // The trace is reported once the drive-to-start request has been handed to
                        // the network layer, not when the server answers.
                        Logger.trace()
                                .event("beat_d_route_ans_ck")
                                .addAll(TraceCommonParams.get(getActivity()))
                                .add("route_id", getDataModel().getRouteId())
                                .add("order_id", getDataModel().getOrderId())
                                .add("order_status", getDataModel().getOrderStatus())
                                .add("ck_op", 1)
                                .report();
                    }
                });
                break;
            case "2":
                GpsUtils.checkGps(getActivity(), new GpsUtils.GpsCallback() {
                    @Override
                    public void onGpsReady() {
                        confirmArriveStarting(null, false);
                    }
                });
                break;
            case "3":
                getPsgOn(null);
                break;
            case "4":
                GpsUtils.checkGps(getActivity(), new GpsUtils.GpsCallback() {
                    @Override
                    public void onGpsReady() {
                        confirmArriveDest(null);
                    }
                });
                break;
            default:
                getComponents().getActionExecutor().execute(action);
                Logger.log().warn("wrong state");
                break;
        }
    }

    @Override
    public void onRelocateViewReady(BtsLocationView locationView) {
        if (mapComp != null) {
            mapComp.setLocationView(locationView);
        }
    }

    /**
     * 开始去接乘客
     *
     * @param params 确认参数
     */
    private void confirmDriveToStart(String params) {
        Logger.log().info("BtsOrderForDC", "confirmDriveToStart");
        BtsDetailCallback<BtsBaseAlertInfoObject> request = createRequest();
        request.setTag(StringUtils2.concat("go_pick_psg_", SystemClock.elapsedRealtime()));
        request.setListener(new BtsDetailCallback.Listener<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(BtsBaseAlertInfoObject resp) {
                super.onSuccess(resp);
                Logger.log().info("BtsOrderForDC", "confirmDriveToStart onSuccess");
                updateState(4);
            }

            @Override
            public void onSubmit(BtsAlertInfo info) {
                super.onSubmit(info);
                Logger.log().info("BtsOrderForDC", "confirmDriveToStart onSubmit");
                if (!TextUtils.isEmpty(info.confirmParams)) {
                    confirmDriveToStart(info.confirmParams);
                }
            }
        });
        DriveToStartRequest engageRequest = new DriveToStartRequest(getDataModel().getOrderId(), getDataModel().getRouteId(), params);
        performTradeRequest(engageRequest, request);
    }

    /**
     * 发送交易请求
     *
     * @param request  交易请求
     * @param callback 返回处理
     */
    private void performTradeRequest(BtsDetailRequest<?> request, INetCallback<BtsBaseAlertInfoObject> callback) {
        Logger.log().info("BtsOrderForDC", "performTradeRequest");
        // The region's ISO code is set on every trade request before sending, so `getRegionInfo`
        // must be non-null at this point.
        request.setIsoCode(getDataModel().getRegionInfo().isoCode);
        Logger.net().send(request, callback);
    }

    /**
     * 确认到达起点
     *
     * @param confirmParams 确认参数
     */
    private void confirmArriveStarting(String confirmParams, boolean force) {
        // The GPS and location check runs only on a first, unforced attempt with no confirmParams.
        // With GPS off, a dialog appears; confirming calls again with force true, which skips the
        // check and sends with null params. A server-alert resubmission with empty confirmParams
        // runs the check again.
        Logger.log().info("BtsOrderForDC", "confirmArriveStarting");
        if (!force && TextUtils.isEmpty(confirmParams)) {
            // GPS或定位不可用时，给出警告提示
            if (!GpsUtils.isGpsEnabled(getActivity()) || !GeoUtils.isLocationValid()) {
                Logger.log().info("BtsOrderForDC", "confirm arrive start point. Case 1");
                DialogFactory.createConfirm(getActivity(),
                        ResUtils.getString(R.string.bts_order_gps_warning_msg),
                        ResUtils.getString(R.string.bts_order_arrive_psnger_start),
                        ResUtils.getString(R.string.bts_order_gps_warning_cancel_btn),
                        new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                confirmArriveStarting(null, true);
                            }
                        }).show("gps_warning_dlg");
                return;
            }
        }
        Logger.log().info("BtsOrderForDC", "confirm arrive start point. Case 2");
        // The arrive-start request is always built with false as its third argument.
        ArriveStartRequest arriveStartRequest = new ArriveStartRequest(getDataModel().getOrderId(), confirmParams, false);
        performTradeRequest(arriveStartRequest, createArriveStartRequest());
    }

    /**
     * 确认到达终点
     *
     * @param confirmParams 确认参数
     */
    private void confirmArriveDest(String confirmParams) {
        // Sends inline instead of through `performTradeRequest`, because that method takes an
        // `INetCallback<BtsBaseAlertInfoObject>` while this callback is typed for
        // `BtsFinishResponseModel`; the ISO-code step is repeated for that reason.
        Logger.log().info("BtsOrderForDC", "confirmArriveDest");
        ArriveDestRequest arriveDestRequest = new ArriveDestRequest(getDataModel().getOrderId(), confirmParams, false);
        Logger.log().info("BtsOrderForDC", "performTradeRequest");
        arriveDestRequest.setIsoCode(getDataModel().getRegionInfo().isoCode);
        Logger.net().send(arriveDestRequest, createArriveDestRequest(getDataModel().getOrderId()));
    }

    /**
     * 确认乘客上车
     *
     * @param params 确认参数
     */
    private void getPsgOn(String params) {
        Logger.log().info("BtsOrderForDC", "driver getPsgOn");
        // Unlike `confirmDriveToStart`, the `onSubmit` below resends with the alert's
        // confirmParams without checking that they are non-empty.
        GetPsgOnRequest getPsgOnReq = new GetPsgOnRequest(getDataModel().getOrderId(), params);
        performTradeRequest(getPsgOnReq, createGetPsgOnRequest());
    }

    private INetCallback<BtsBaseAlertInfoObject> createGetPsgOnRequest() {
        BtsDetailCallback<BtsBaseAlertInfoObject> request = createRequest();
        request.setTag(StringUtils2.concat("get_psg_on_", SystemClock.elapsedRealtime()));
        request.setListener(new BtsDetailCallback.Listener<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(BtsBaseAlertInfoObject resp) {
                super.onSuccess(resp);
                updateState(4);

                // Route events are posted only when the model has an order id.
                if (getDataModel().getOrderId() != null) {
                    EventBusHelper.getDefault().post(new OrderRouteEvents.PsgOnEvent(getDataModel().getOrderId()));
                }

                SafetyUtils.track("bts_d_get_psg_on", getDataModel().getOrderId());
            }

            @Override
            public void onSubmit(BtsAlertInfo info) {
                super.onSubmit(info);
                getPsgOn(info.confirmParams);
            }
        });

        return request;
    }

    /**
     * Base callback shared by the alert-typed trade requests: a failure with errNo 1100120002 also
     * runs `updateState(4)`, the same update a success runs. `resp` is read without a null check.
     */
    private BtsDetailCallback<BtsBaseAlertInfoObject> createRequest() {
        return new BtsDetailCallback<BtsBaseAlertInfoObject>(getActivity()) {
            @Override
            public void onFailure(int id, String msg, BtsBaseAlertInfoObject resp) {
                super.onFailure(id, msg, resp);
                if (resp.errNo == 1100120002) {
                    updateState(4);
                }
            }
        };
    }

    /**
     * 确认到达起点的请求
     *
     * @return 处理器
     */
    private INetCallback<BtsBaseAlertInfoObject> createArriveStartRequest() {
        BtsDetailCallback<BtsBaseAlertInfoObject> request = createRequest();
        request.setTag(StringUtils2.concat("arrive_start_", SystemClock.elapsedRealtime()));
        request.setListener(new BtsDetailCallback.Listener<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(BtsBaseAlertInfoObject resp) {
                super.onSuccess(resp);
                Logger.log().info("BtsOrderForDC", "confirmArriveStarting onSuccess");
                if (driverMapC != null && driverMapC.isNaviMode()) {
                    // In navi mode the side views are made sure of before the state update that
                    // follows.
                    driverMapC.ensureSideViews();
                }
                updateState(4);
                // The approach state is set to 513 locally after `updateState(4)` has been
                // requested.
                getDataModel().setApproachState(513);

                if (getDataModel().getOrderId() != null) {
                    EventBusHelper.getDefault().post(new OrderRouteEvents.ArriveStartEvent(getDataModel().getOrderId()));
                }

                SafetyUtils.track("bts_d_arrive_departure", getDataModel().getOrderId());
            }

            @Override
            public void onSubmit(BtsAlertInfo info) {
                super.onSubmit(info);
                Logger.log().info("BtsOrderForDC", "confirmArriveStarting onSubmit");
                confirmArriveStarting(info.confirmParams, false);
            }
        });

        return request;
    }

    /**
     * 确认到达终点的请求
     *
     * @param orderId 订单id
     * @return 处理器
     */
    private INetCallback<BtsFinishResponseModel> createArriveDestRequest(final String orderId) {
        // Duplicates `createRequest`'s failure rule, since that method only builds callbacks for
        // `BtsBaseAlertInfoObject`.
        BtsDetailCallback<BtsFinishResponseModel> request = new BtsDetailCallback<BtsFinishResponseModel>(getActivity()) {
            @Override
            public void onFailure(int id, String msg, BtsFinishResponseModel resp) {
                super.onFailure(id, msg, resp);
                if (resp.errNo == 1100120002) {
                    updateState(4);
                }
            }
        };
        request.setTag(StringUtils2.concat("arrive_dest_", SystemClock.elapsedRealtime()));
        request.setListener(new BtsDetailCallback.Listener<BtsFinishResponseModel>() {
            @Override
            public void onSuccess(BtsFinishResponseModel resp) {
                super.onSuccess(resp);
                Logger.log().info("BtsOrderForDC", "confirmArriveDest onSuccess");
                if (driverMapC != null && driverMapC.isNaviMode()) {
                    driverMapC.ensureSideViews();
                }

                // Arrived-destination is posted before the state update, and finished is posted
                // last, after the toast and keep-alive steps.
                getViewModel().getArrivedDest().b(true);
                updateState(4);
                if (getDataModel().getOrderId() != null) {
                    EventBusHelper.getDefault().post(new OrderRouteEvents.ArriveDestEvent(getDataModel().getOrderId()));
                }

                SafetyUtils.track("bts_d_arrive_dest", getDataModel().getOrderId());

                if (!TextUtils.isEmpty(resp.successMsg)) {
                    ToastUtils.showSuccess(getActivity(), resp.successMsg);
                }

                if (resp.keepAlive != null) {
                    // Keep-alive starts with the order id captured when this callback was created,
                    // not the model's value at response time.
                    KeepAliveManager.getInstance(getActivity()).start(orderId, resp.keepAlive);
                }

                getViewModel().getFinished().b(true);
            }

            @Override
            public void onSubmit(BtsAlertInfo info) {
                super.onSubmit(info);
                Logger.log().info("BtsOrderForDC", "confirmArriveDest onSubmit");
                confirmArriveDest(info.confirmParams);
            }
        });

        return request;
    }

    @Override
    protected void ensureLoggedIn() {
        super.ensureLoggedIn();
        // Each login check resets the finished flag to false, undoing an earlier
        // arrive-destination success.
        getViewModel().getFinished().b(false);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        Logger.log().info("BtsOrderForDC", "onCreate");
        // The driver-level helper and the push registration are created here and released in
        // `onDestroy2`, so the two methods must stay paired.
        drvLevelHelper = DrvLevelUtils.createHelper(getActivity(), getPageActivity());
        PushManager.getInstance().register(this, BtsDrvOrderStatusChangedMsg.class);

        if (getPageActivity() != null) {
            getPageActivity().addDrvLevelHelper(drvLevelHelper);
        }
    }

    @Override
    protected BtsDetailBaseShimmerView createShimmerView() {
        // Returns no shimmer view while the page activity is missing.
        if (getPageActivity() != null) {
            return new BtsDetailDrvShimmerView(getPageActivity());
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log().info("BtsOrderForDC", "onResume");
        // Consumes a refresh deferred by `onMsgReceived` while the page was in the background.
        if (refreshPending) {
            updateState(1);
            refreshPending = false;
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        Logger.log().info("BtsOrderForDC", "onDestroy");
        PushManager.getInstance().unregister(this, BtsDrvOrderStatusChangedMsg.class);
        if (getPageActivity() != null) {
            getPageActivity().removeDrvLevelHelper(drvLevelHelper);
        }
        // Clears stored push messages again on destroy, so a message received for this page is not
        // left for a later detail page.
        clearPushTopics();
    }

    /**
     * 处理当前行程的推单状态变化
     *
     * @param pushMsg 推单消息对象
     */
    @Override
    public void onMsgReceived(BtsDrvOrderStatusChangedMsg pushMsg) {
        Logger.log().info("BtsOrderForDC", "onMsgReceived");
        if (getPageActivity() == null) {
            return;
        }
        // A push counts if it matches either the current order or the current carpool; in both
        // cases the stored topics are cleared after the refresh is done or deferred.
        if (pushMsg.isCurrentOrder(getDataModel().getOrderId()) ||
                pushMsg.isCurrentCarpool(getDataModel().getCarpoolId())) {
            // 页面不在前台时，等onResume再刷新
            if (!getPageActivity().isActivityResumed()) {
                refreshPending = true;
            } else {
                updateState(1);
            }
            clearPushTopics();
        }
    }

    /**
     * 清除push话题
     */
    private void clearPushTopics() {
        // Clears the stored push messages for every order id on the page; a null id list clears
        // nothing.
        List<String> topics = getDataModel().getOrderIds();
        if (topics != null) {
            for (String topic : topics) {
                PushHelper.clearMsg(topic);
            }
        }
    }

    /**
     * 重新确认操作
     *
     * @param event 重新确认事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onReconfirmOp(OrderRouteEvents.ReconfirmOpEvent event) {
        Logger.log().info("BtsOrderForDC", "onReconfirmOp");
        // Op type 10 re-runs arrive-at-pickup and type 41 re-runs drive-to-pickup, both as fresh
        // first attempts with null params.
        if (event.op.type == 10) { //到达乘客出发地
            confirmArriveStarting(null, false);
        }

        if (event.op.type == 41) {   // 去接乘客
            confirmDriveToStart(null);
        }
    }

    /**
     * 来自通用的刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onNeedRefresh(OrderRouteEvents.NeedRefreshEvent event) {
        if (getDataModel() != null && getDataModel().getOrderIds() != null && event.orderIds != null) {
            // `event.orderIds` is comma-separated; one refresh fires on the first id the page
            // holds. For example, "a,b" with the page holding b refreshes once, at b.
            for (String orderId : event.orderIds.split(",")) {
                if (getDataModel().getOrderIds().contains(orderId)) {
                    if (driverMapC != null && driverMapC.isNaviMode()) {
                        driverMapC.ensureSideViews();
                    }
                    updateState(1);
                    break;
                }
            }
        }
    }

    /**
     * 车脸完成后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onCarFaceDone(OrderRouteEvents.CarFaceEvent event) {
        // The completion toast appears only for code 100000, but the page refreshes for every
        // code.
        if (event.code == 100000) {
            ToastUtils.showInfo(getActivity(), ResUtils.getString(R.string.bts_detail_cf_done_toast));
        }
        updateState(1);
    }

    @Override
    public void onMsgViewShow(int distance, DetailMsgView detailMsgView) {
        // Message views reported by the feature panel are handed to the message manager with their
        // distance.
        msgManager.addMsgView(distance, detailMsgView);
    }

    @Override
    public void onMsgViewVisibilityChange(int pos, DetailMsgView detailMsgView, int visibility) {
        Logger.log().info("BtsOrderForDC", StringUtils2.concat("msgView visible change, visibility: ", visibility));
    }

    @Override
    public int hideShimmer() {
        return 1;
    }

    @Override
    public Class<DriverMsg> getVmClass2() {
        return DriverMsg.class;
    }

    @Override
    protected String getTag2() {
        return "OrderForDC";
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Op-field state is refreshed on page start only while an activity is attached.
        updateOpFieldState();
    }

    private void updateOpFieldState() {
        if (getPageActivity() == null) {
            return;
        }
        // A missing model, a missing detail or an empty isNeedRequestOp flag disables the op
        // field.
        if (getDataModel() == null || getDataModel().getDetail() == null || TextUtils.isEmpty(getDataModel().getDetail().isNeedRequestOp)) {
            getPageActivity().setOpFieldEnabled("op_detail_drv_op_field", false);
            return;
        }

        // Enabled only when the flag equals "1". The flag is then set to "0", so a second call
        // without new data disables the field: "1" enables once, and the next call sees "0" and
        // disables.
        getPageActivity().setOpFieldEnabled("op_detail_drv_op_field", TextUtils
                .equals("1", getDataModel().getDetail().isNeedRequestOp));

        //重置标识位
        getDataModel().getDetail().isNeedRequestOp = "0";
    }
}
