/*
 * Builds the driver pre-invite page in code and rebinds it each time DrvPreStore's detail model
 * updates: the status card, the notice bar, the order card or invalid view, and the bottom button.
 * Buttons report back through onUserAction, where an enabled invite action starts a chain of
 * optional dialogs that ends in at most one in-flight DrvPreStore.invite call. An invite answer
 * either reloads the detail, shows a server dialog that may resend with confirm_params, or toasts
 * errMsg. The map controller, trace, back and exit paths feed hooks that are left empty here for
 * subclasses.
 */
package com.didi.carmate.detail.pre.drv.v.c;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.m.m.BtsTracer;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.cm.BtsOrderPriceView;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.net.model.BtsBottomTips;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.base.v.c.BtsPreBaseMapC;
import com.didi.carmate.detail.pre.drv.m.m.BtsDrvInviteResult;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.pre.drv.m.store.DrvPreStore;
import com.didi.carmate.detail.pre.drv.v.v.BtsDrvPreLayout;
import com.didi.carmate.detail.pre.drv.v.v.BtsPreOrderDrvCard;
import com.didi.carmate.detail.pre.drv.v.v.BtsPreStatusCard;
import com.didi.carmate.detail.pre.drv.vm.DrvPreVm;
import com.didi.carmate.detail.util.BtsImHelper;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailDrvShimmerView;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.io.IOException;
import java.util.List;

/**
 * 车主邀请前置页控制器: 车主从自己的行程(route_id)看一个乘客订单(order_id), 可向乘客发出邀请.
 * <p>
 * 详情(api/invite/driver/getinfo)由 DrvPreStore 拉取; 底部按钮 invite 先按 invite_confirm 依次弹出安全提示
 * (safe_alert)与邀约确认(invite_alert), 再发出邀请(api/invite/driver/create); 成功后重新拉取详情, 页面显示
 * 服务端保存的邀约状态. 服务端要求确认时(alert_info 带 confirm_params), 确认后带上 confirm_params 重发.
 */
public class BtsDrvPreBizC extends BtsPreBaseMapC<BtsPreDriverDetailModel, DrvPreStore, DrvPreVm>
        implements BtsOrderPriceView.PriceDetailListener, BtsImHelper.OnImClickListener {

    /** 页面内容, 详情到达后绑定 */
    protected BtsDrvPreLayout pageView;
    /** 车主改选的出发时间, 为空时按订单时间邀请 */
    protected String selectTime;
    /**
     * True while an invite request is in flight; sendInvite drops any call made meanwhile, and
     * both RPC callbacks clear the flag.
     */
    private boolean inviteSending;
    /** 本次邀请的来源: 0 底部按钮 */
    private int inviteSource;

    public BtsDrvPreBizC(BtsDetailPageActivity activity) {
        super(activity);
    }

    /**
     * No layout resource; onViewCreated builds the content in code.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public Class<DrvPreVm> getVmClass2() {
        return DrvPreVm.class;
    }

    @Override
    protected String getTag2() {
        return "BtsPreOrderForDC";
    }

    @Override
    public String getFromSource() {
        return "302";
    }

    /**
     * Null when no activity is available.
     */
    @Override
    protected BtsDetailBaseShimmerView createShimmerView() {
        if (getActivity2() != null) {
            return new BtsDetailDrvShimmerView(getActivity2());
        }
        return null;
    }

    @Override
    protected int getCollapsedHeight() {
        return 0;
    }

    /**
     * Builds this page's BtsActionExecutor, bound to DrvPreVm with its own log tag.
     */
    @Override
    protected BtsActionExecutor<BtsPreDriverDetailModel, DrvPreStore, DrvPreVm> hideShimmer() {
        return new BtsActionExecutor<BtsPreDriverDetailModel, DrvPreStore, DrvPreVm>(getActivity2(), 1) {
            @Override
            public Class<DrvPreVm> getVmClass2() {
                return DrvPreVm.class;
            }

            @Override
            protected String getTag2() {
                return "DrvPreActionC";
            }
        };
    }

    @Override
    protected BtsCommonMapC<BtsPreDriverDetailModel, DrvPreStore, DrvPreVm> hideNetState() {
        // The map controller is built over the activity's content root.
        DetailContext params = buildContainerParams();
        params.contentView = (ViewGroup) getActivity2().findViewById(android.R.id.content);
        BtsDrvPreMapC mapC = new BtsDrvPreMapC(params);
        // Only the end of a zoom is forwarded, to onMapZoomed.
        mapC.setZoomListener(new BtsMapView.ZoomListener() {
            @Override
            public void onZoomChanging(double zoomLevel) {
            }

            @Override
            public void onZoomChanged(double zoomLevel) {
                onMapZoomed(zoomLevel);
            }
        });
        // A touch reports the current camera zoom, or 0 while the map view is not yet there;
        // best-view changes go to onMapBack.
        mapC.setTouchListener(() -> onMapMoved(mapC.mapView != null ? mapC.mapView.getCameraZoomLevel() : 0));
        mapC.setBestViewListener(byManual -> onMapBack(byManual));
        return mapC;
    }

    protected DrvPreStore getPageStore() {
        return getStore();
    }

    protected BtsCommonMapC<BtsPreDriverDetailModel, DrvPreStore, DrvPreVm> getMapView() {
        return dismissAlert();
    }

    protected android.content.Context getContext() {
        return getActivity2();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The layout is added first and the back button after it, pinned top-start at wrap-content
        // size.
        pageView = new BtsDrvPreLayout(getActivity2());
        getContainer().addView(pageView);
        ImageView back = new ImageView(getActivity2());
        back.setImageResource(R.drawable.bts_common_left_back);
        back.setOnClickListener(getCardListener());
        getContainer().addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        // Expanding or collapsing the order card updates padding, avatar taps get getClickListener
        // (null here), and IM taps come to onImClick.
        BtsPreOrderDrvCard card = pageView.getOrderCard();
        card.setFinishListener(getFinishListener());
        card.setOnAvatarClickListener(getClickListener());
        card.setIMClickListener(this);
    }

    @Override
    protected void onDataUpdated(BtsPreDriverDetailModel model, boolean firstRender) {
        // Base handling runs first, then this page's binding with the same first-render flag.
        super.onDataUpdated(model, firstRender);
        onModelLoaded(model, firstRender);
    }

    /**
     * 详情到达: changed 为页面第一次拿到详情.
     */
    protected void onModelLoaded(BtsPreDriverDetailModel detailModel, boolean changed) {
        // Updates that arrive before onViewCreated bind nothing.
        if (pageView == null) {
            return;
        }
        pageView.getStatusCard().bind(detailModel.preStatus, new BtsPreStatusCard.CardListener() {
            @Override
            public void onRefresh() {
                // The status card's refresh reloads through updateState(1), the same call that a
                // successful invite makes.
                updateState(1);
            }

            @Override
            public void onButtonClick(BtsUserAction action) {
                getActionVm().getClickAction().b(action);
            }
        });

        List<com.didi.carmate.common.model.order.OrderNotice> notices = detailModel.noticeMsg;
        // The notice bar shows only when the list has entries.
        if (ListUtils.isEmpty(notices)) {
            ViewUtils.hide(pageView.getMsgView());
        } else {
            pageView.getMsgView().bindList(notices, 1);
            ViewUtils.show(pageView.getMsgView());
        }

        // An invalid view style swaps the order card for the invalid view. The order card is still
        // bound, with invited true for any inviteStatus above 0, e.g. 2.
        boolean invalid = detailModel.viewStyle == BtsDetailModelV2.VIEW_STYLE_NEW_INVALID;
        boolean invited = detailModel.getInviteStatus() > 0;
        pageView.getOrderCard().bind(detailModel, invited, this);
        if (invalid) {
            pageView.getInvalidView().bind(detailModel);
            ViewUtils.show(pageView.getInvalidView());
            ViewUtils.hide(pageView.getOrderCard());
        } else {
            ViewUtils.hide(pageView.getInvalidView());
            ViewUtils.show(pageView.getOrderCard());
        }

        final BtsBottomTips tips = detailModel.bottomTips;
        // Button choice: no tips gives null; an invalid page with invalidBtn gives invalidBtn;
        // otherwise btn, so an invalid page without invalidBtn still gets btn.
        final BtsUserAction action = tips == null ? null : (invalid && tips.invalidBtn != null ? tips.invalidBtn : tips.btn);
        pageView.getBottomButton().bind(action, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // This is a reference comparison. Only when the invalid button is the bound action
                // may traceInvalidButton consume the click, and it returns false here, so the
                // action runs.
                if (tips.invalidBtn == action && traceInvalidButton()) {
                    return;
                }
                getActionVm().getClickAction().b(action);
            }
        });
        // With no action, the button's visibility is left as it was.
        if (action != null) {
            ViewUtils.show(pageView.getBottomButton());
        }
        // Runs after every visibility change above.
        updatePadding();
    }

    @Override
    protected View[] getExtraViews() {
        // The status card, order card and bottom button are handed to the base class; each is null
        // before pageView exists.
        return pageView == null ? null : new View[]{pageView.getStatusCard()};
    }

    @Override
    protected View getAnchorView() {
        return pageView == null ? null : pageView.getOrderCard();
    }

    @Override
    protected View getBottomView() {
        return pageView == null ? null : pageView.getBottomButton();
    }

    @Override
    public void onUserAction(BtsUserAction action) {
        // Base handling runs first. An enabled invite action then starts the flow with source 0, a
        // disabled one does not, and every action is logged afterwards.
        super.onUserAction(action);
        if ("invite".equals(action.type) && action.enable) {
            startInvite(0);
        }
        onActionClick(action);
    }

    /**
     * 页面上的按钮点击, 动作本身由动作执行器处理.
     */
    protected void onActionClick(BtsUserAction action) {
        Logger.log().info(getTag2(), "action " + action.type);
    }

    /**
     * 邀请: 先安全提示, 再邀约确认, 都确认后发出.
     */
    private void startInvite(int source) {
        // Stored so that sendInvite can capture it; the model is read now, so the confirm info
        // matches the latest detail.
        inviteSource = source;
        BtsPreDriverDetailModel model = getPageStore().getDetailModel();
        BtsPreDriverDetailModel.ConfirmInfo confirm = model == null ? null : model.inviteConfirm;
        // safe_alert comes first if present, and its positive button continues to confirmInvite.
        // With only invite_alert one dialog shows; with neither, the request goes out directly.
        if (confirm != null && confirm.safeAlert != null) {
            showAlert(confirm.safeAlert, "bts_pre_drv_safe_alert", getBabySeatListener());
        } else {
            confirmInvite(confirm);
        }
    }

    private void confirmInvite(BtsPreDriverDetailModel.ConfirmInfo confirm) {
        // A null confirm is allowed and means no dialog before sending.
        if (confirm != null && confirm.inviteAlert != null) {
            showAlert(confirm.inviteAlert, "bts_pre_drv_invite_alert", getConfirmListener(confirm));
        } else {
            sendInvite(null);
        }
    }

    private void showAlert(BtsAlertInfo info, String tag, AlertDialogHelper.ButtonListener listener) {
        AlertDialogHelper.show(getActivity2(), info, tag, listener);
    }

    private void sendInvite(String confirmParams) {
        // Calls made while a request is pending do nothing; they are not queued.
        if (inviteSending) {
            return;
        }
        inviteSending = true;
        // Copied to a final local so the callback reports this request's source even if
        // inviteSource changes before the answer.
        final int source = inviteSource;
        getPageStore().invite(confirmParams, selectTime, new RpcCallbacks.RpcCallback<BtsDrvInviteResult>() {
            @Override
            public void onSuccess(BtsDrvInviteResult result) {
                inviteSending = false;
                // A null result only clears the flag.
                if (result != null) {
                    onInviteResult(result, 0, source);
                }
            }

            @Override
            public void onFailure(IOException e) {
                inviteSending = false;
                // Any transport failure shows the generic no-network text, not a server message.
                ToastUtils.showWarning(getActivity2(), getActivity2().getString(R.string.bts_common_no_net_error_tips2));
            }
        });
    }

    /**
     * 邀请的答复: operation 0 为发出邀请, source 为邀请的来源.
     */
    void onInviteResult(BtsDrvInviteResult result, int operation, int source) {
        // errNo 0 opens jumpUrl when present and then reloads. Otherwise a server alert wins over
        // errMsg, and with neither, nothing is shown.
        if (result.errNo == 0) {
            if (!TextUtils.isEmpty(result.jumpUrl)) {
                DispatchRouter.getInstance().openUrl(getActivity2(), result.jumpUrl);
            }
            updateState(1);
        } else if (result.alertInfo != null) {
            onAlertShow(result.alertInfo);
        } else if (!TextUtils.isEmpty(result.errMsg)) {
            ToastUtils.showWarning(getActivity2(), result.errMsg);
        }
    }

    /**
     * 服务端的确认弹窗: 带 confirm_params 时确认即带上它重发邀请.
     */
    void onAlertShow(final BtsAlertInfo info) {
        AlertDialogHelper.show(getActivity2(), info, "bts_pre_drv_invite_result", new AlertDialogHelper.Callback() {
            @Override
            public void onConfirm() {
                // Confirm prefers resending with the server's confirmParams, which passes the
                // inviteSending guard again; goUrl is opened only when there are no params.
                if (!TextUtils.isEmpty(info.confirmParams)) {
                    sendInvite(info.confirmParams);
                } else if (!TextUtils.isEmpty(info.goUrl)) {
                    DispatchRouter.getInstance().openUrl(getActivity2(), info.goUrl);
                }
            }
        });
    }

    /** 返回按钮 */
    SafeClickListener getCardListener() {
        return new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The base back handling gets the first chance; if it declines, the activity
                // finishes.
                if (!handleBackPressed()) {
                    getActivity2().finish();
                }
            }
        };
    }

    /** 订单卡片展开或收起后, 地图边距随卡片高度更新 */
    BtsPreOrderDrvCard.FinishListener getFinishListener() {
        return position -> updatePadding();
    }

    /** 乘客头像点击 */
    View.OnClickListener getClickListener() {
        // Null, so avatar taps have no handler unless overridden.
        return null;
    }

    /** 安全提示: 确认后进入邀约确认 */
    AlertDialogHelper.ButtonListener getBabySeatListener() {
        return new AlertDialogHelper.ButtonListener() {
            @Override
            public void onShow(CommonDialog dialog) {
            }

            @Override
            public void onPositive() {
                // Reads the model at tap time, not the one startInvite saw, then continues to the
                // invite dialog; the negative button ends the flow.
                BtsPreDriverDetailModel model = getPageStore().getDetailModel();
                confirmInvite(model == null ? null : model.inviteConfirm);
            }

            @Override
            public void onNegative() {
            }
        };
    }

    /** 邀约确认: 确认后发出邀请 */
    AlertDialogHelper.ButtonListener getConfirmListener(BtsPreDriverDetailModel.ConfirmInfo confirmInfo) {
        return new AlertDialogHelper.ButtonListener() {
            @Override
            public void onShow(CommonDialog dialog) {
            }

            @Override
            public void onPositive() {
                // Sends without confirm params; the negative button ends the flow.
                sendInvite(null);
            }

            @Override
            public void onNegative() {
            }
        };
    }

    @Override
    public void onPriceDetailClick(BtsDisplayPrice info) {
    }

    /** 交给信息栏按默认方式打开 IM */
    @Override
    public boolean onImClick(View v, BtsUserInfoModel userInfo) {
        return false;
    }

    /**
     * Empty hooks fed by the map controller listeners set in hideNetState.
     */
    public void onMapZoomed(double zoomLevel) {
    }

    public void onMapMoved(double zoomLevel) {
    }

    public void onMapBack(boolean isZoom) {
    }

    /** 失效按钮点击; 返回 true 时不再执行按钮动作 */
    public boolean traceInvalidButton() {
        return false;
    }

    @Override
    protected void onMsgShown(BtsTracer tracer) {
        // Base handling runs first, then the same tracer is reported through onTrace.
        super.onMsgShown(tracer);
        onTrace(tracer);
    }

    /** 页面组件发来的埋点 */
    protected void onTrace(BtsTracer tracer) {
        // Creates the trace and reports it at once.
        tracer.createTrace().report();
    }

    /** 消息条中的引导列表 */
    protected void onGuideListClick(String scheme) {
        // Empty schemes are ignored.
        if (!TextUtils.isEmpty(scheme)) {
            DispatchRouter.getInstance().openUrl(getActivity2(), scheme);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Delegates through the public onBackPressed, so overriding it changes both this method
        // and the back button from getCardListener; by default both end in the base handling.
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void onDestroy2() {
        // onDestroy runs before base teardown, and it in turn calls onPageExit.
        onDestroy();
        super.onDestroy2();
    }

    public void onDestroy() {
        onPageExit();
    }

    /** 页面退出 */
    protected void onPageExit() {
    }
}
