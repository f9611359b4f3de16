/*
 * Runs the passenger pre-page. On first start it adds an order card to the page view, and on every
 * data update it rebinds that card. It turns the card's actions into accept and reject calls, or
 * hands them to BtsPrePsgInviteDrv. A successful accept or reject, a server-side accept failure,
 * and every invite callback for this page except onTimeChanged call updateState(1). It also
 * supplies the shimmer view, an action executor and a map controller bound to PsgPreVm, and it
 * stops the card's count-down on destroy.
 */
package com.didi.carmate.detail.pre.psg.v.c;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.carmate.common.pre.psg.func.BtsPrePsgInviteDrv;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgAcceptInviteResult;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.net.callback.BtsRequestCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.UserProfileLauncher;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.base.v.c.BtsPreBaseBizC;
import com.didi.carmate.detail.pre.psg.m.a.BtsPrePsgAcceptInviteRequest;
import com.didi.carmate.detail.pre.psg.m.a.BtsPrePsgDetailRequestBuilder;
import com.didi.carmate.detail.pre.psg.m.a.BtsPrePsgRejectInviteRequest;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.detail.pre.psg.v.v.BtsDetailPrePsgUserInfoBar;
import com.didi.carmate.detail.pre.psg.v.v.BtsPreOrderPsgCard;
import com.didi.carmate.detail.pre.psg.vm.PsgPreVm;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailPsgShimmerView;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;

/**
 * 乘客前置页业务组件: 车主邀请乘客(确认 / 拒绝)或乘客看车主行程(邀请 / 改时间邀请), 地图下方一张订单卡片.
 */
public class BtsPsgPreBizC extends BtsPreBaseBizC<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder, PsgPreVm>
        implements BtsPrePsgInviteDrv.InviteCallback {

    /** 页面内容(订单卡片), 绑定视图后才有. */
    protected View contentView;
    private BtsPreOrderPsgCard card;
    /**
     * Created once per controller with this as its callback, so results of invites it starts come
     * back through the on-invite methods below.
     */
    private final BtsPrePsgInviteDrv inviteDrv;

    public BtsPsgPreBizC(BtsDetailPageActivity activity) {
        super(activity);
        inviteDrv = new BtsPrePsgInviteDrv(activity, this);
    }

    @Override
    public Class<PsgPreVm> getVmClass2() {
        return PsgPreVm.class;
    }

    @Override
    protected String getTag2() {
        return "BtsPsgPreBizC";
    }

    @Override
    protected int getLayoutId() {
        // The card is built in code in bindView rather than from a layout id.
        return 0;
    }

    @Override
    public String getFromSource() {
        return getStore().getFrom();
    }

    public BtsPrePsgDetailRequestBuilder getRequestBuilder() {
        // The store doubles as the request builder; both getters give the same object.
        return getStore();
    }

    public BtsCommonMapC<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder, PsgPreVm> getMapController() {
        return dismissAlert();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map and the other children build their views only after this controller's own, so
        // the page binds its views once, when it first starts and every child stands.
        if (contentView == null) {
            // contentView is set at the end of bindView, so later starts skip this and the card is
            // added only once; getMView() must be a ViewGroup, because bindView casts it.
            bindView(getMView());
        }
    }

    /**
     * Puts the order card at the bottom of the content container.
     */
    public void bindView(View view) {
        card = new BtsPreOrderPsgCard(getActivity2());
        card.setOnAvatarClickListener(createUserInfoClickListener());
        card.setOnImViewClickListener(createImClickListener());
        ((ViewGroup) view).addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        contentView = card;
    }

    @Override
    protected void onDataUpdated(BtsPrePsngerDetailModel model, boolean firstTime) {
        // The base update runs before the card is rebound, and firstTime is passed on as
        // bindData's isUserClick flag.
        super.onDataUpdated(model, firstTime);
        // The first answer is the one the user opened the page for.
        bindData(model, firstTime);
    }

    protected void bindData(BtsPrePsngerDetailModel model, boolean isUserClick) {
        // Data can arrive before onStart has built the card; such an update is not shown, and the
        // card waits for the next one.
        if (card != null) {
            // A new action listener is made on every bind so that it captures this model, whose
            // rejectAlert the reject path reads.
            card.bindModel(model, createInviteActionListener(model));
        }
    }

    protected BtsDetailPrePsgUserInfoBar.UserInfoClickListener createUserInfoClickListener() {
        return new BtsDetailPrePsgUserInfoBar.UserInfoClickListener() {
            @Override
            public void onUserInfoClick(BtsUserInfoModel user) {
                // A null user is ignored; otherwise the profile opens with the store's order id
                // and the user's id.
                if (user != null) {
                    new UserProfileLauncher(getActivity2(), getStore().getOrderId(), user.id).launch();
                }
            }
        };
    }

    /**
     * Confirm and reject answer the driver's invite here; inviting the driver and changing the time
     * go to BtsPrePsgInviteDrv. The IM view opens the chat itself.
     */
    protected BtsPrePsgInviteDrv.UserActionListener createInviteActionListener(final BtsPrePsngerDetailModel model) {
        return new BtsPrePsgInviteDrv.UserActionListener() {
            @Override
            public void onUserAction(BtsPrePsgUserAction action) {
                // Checks run in order: a missing action or type is dropped, then a disabled action
                // only shows its disable message when one is present, so no request is made for
                // it.
                if (action == null || TextUtils.isEmpty(action.type)) {
                    return;
                }
                if (!action.enable) {
                    if (!TextUtils.isEmpty(action.disableMsg)) {
                        ToastUtils.showInfo(getActivity2(), action.disableMsg);
                    }
                    return;
                }
                // Example: "confirm_invite" accepts, "reject_invite" rejects using the bound
                // model's alert, and any other type goes to inviteDrv with the store's order id,
                // route id and extra info.
                switch (action.type) {
                    case "confirm_invite":
                        acceptInvite();
                        break;
                    case "reject_invite":
                        rejectInvite(model);
                        break;
                    default:
                        inviteDrv.handleAction(action, new BtsPrePsgInviteDrv.InviteParams(
                                getStore().getOrderId(), getStore().getRouteId(), getStore().getExtraInfo()));
                        break;
                }
            }
        };
    }

    /** The IM views open the chat themselves; the base page adds nothing to the tap. */
    protected SafeClickListener createImClickListener() {
        return null;
    }

    private void acceptInvite() {
        // The ids are read from the store at tap time, so the invite id may come from the loaded
        // model when the intent had none.
        BtsPrePsgAcceptInviteRequest request = new BtsPrePsgAcceptInviteRequest(getStore().getOrderId(),
                getStore().getRouteId(), getStore().getInviteId());
        Logger.getNetService().send(request, new BtsRequestCallback<BtsPrePsgAcceptInviteResult>(getActivity2(),
                "bts_psg_accept_invite") {
            @Override
            public void onSuccess(BtsPrePsgAcceptInviteResult result) {
                super.onSuccess(result);
                // Both success and a server-side failure call updateState(1), the latter after
                // showing errMsg; onRequestFailure only shows the message and leaves the state as
                // it is.
                updateState(1);
            }

            @Override
            public void onFailure(int errNo, String errMsg, BtsPrePsgAcceptInviteResult result) {
                super.onFailure(errNo, errMsg, result);
                ToastUtils.showError(getActivity2(), errMsg);
                updateState(1);
            }

            @Override
            public void onRequestFailure(int errNo, String message, Exception e) {
                super.onRequestFailure(errNo, message, e);
                ToastUtils.showError(getActivity2(), message);
            }
        });
    }

    /**
     * With a reject alert in the answer, the invite is rejected only once the user confirms it.
     */
    private void rejectInvite(BtsPrePsngerDetailModel model) {
        if (model == null || model.rejectAlert == null) {
            sendReject();
            return;
        }
        // Only onConfirm is handled here, so the reject goes out only when the helper reports a
        // confirm.
        AlertDialogHelper.show(getActivity2(), model.rejectAlert, "bts_pre_psg_reject_alert",
                new AlertDialogHelper.Callback() {
                    @Override
                    public void onConfirm() {
                        sendReject();
                    }
                });
    }

    private void sendReject() {
        BtsPrePsgRejectInviteRequest request = new BtsPrePsgRejectInviteRequest(getStore().getOrderId(),
                getStore().getRouteId(), getStore().getInviteId());
        Logger.getNetService().send(request, new BtsRequestCallback<BtsBaseObject>(getActivity2(),
                "bts_psg_reject_invite") {
            @Override
            public void onSuccess(BtsBaseObject result) {
                super.onSuccess(result);
                // Unlike accept, only a successful reject calls updateState(1); a server or
                // transport failure shows the error and leaves the page state as it is.
                updateState(1);
            }

            @Override
            public void onFailure(int errNo, String errMsg, BtsBaseObject result) {
                super.onFailure(errNo, errMsg, result);
                ToastUtils.showError(getActivity2(), errMsg);
            }

            @Override
            public void onRequestFailure(int errNo, String message, Exception e) {
                super.onRequestFailure(errNo, message, e);
                ToastUtils.showError(getActivity2(), message);
            }
        });
    }

    private boolean isThisPage(String orderId, String routeId) {
        // Both ids must match; TextUtils.equals counts two nulls as equal, so a page with no route
        // id matches a callback that also has none.
        return TextUtils.equals(orderId, getStore().getOrderId()) && TextUtils.equals(routeId, getStore().getRouteId());
    }

    // The invite helper tells every open page; this one reloads when the invite is its own.
    @Override
    public void onInviteSucceeded(String orderId, String routeId) {
        if (isThisPage(orderId, routeId)) {
            updateState(1);
        }
    }

    @Override
    public void onInviteFailed(String orderId, String routeId, BtsRichInfo status) {
        // Failed, rejected and adjusted invites are handled like a success: a page whose ids match
        // calls updateState(1), and the status text is not used here.
        onInviteSucceeded(orderId, routeId);
    }

    @Override
    public void onTimeChanged(String orderId, String routeId) {
    }

    @Override
    public void onInviteRejected(String orderId, String routeId, BtsRichInfo status) {
        onInviteSucceeded(orderId, routeId);
    }

    @Override
    public void onInviteAdjusted(String orderId, String routeId, BtsRichInfo status) {
        onInviteSucceeded(orderId, routeId);
    }

    @Override
    protected BtsDetailBaseShimmerView createShimmerView() {
        if (getActivity() != null) {
            return new BtsDetailPsgShimmerView(getActivity());
        }
        return null;
    }

    @Override
    protected int getCollapsedHeight() {
        // Stays 0 until bindView has created the card, and getHeight() is also 0 before the card's
        // first layout.
        return card != null ? card.getHeight() : 0;
    }

    @Override
    protected BtsActionExecutor<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder, PsgPreVm> hideShimmer() {
        // Each call makes a new executor bound to PsgPreVm, so it works on this page's view model
        // type.
        return new BtsActionExecutor<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder, PsgPreVm>(getActivity2(), 0) {
            @Override
            public Class<PsgPreVm> getVmClass2() {
                return PsgPreVm.class;
            }

            @Override
            protected String getTag2() {
                return "PsgPreActionC";
            }
        };
    }

    @Override
    protected BtsCommonMapC<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder, PsgPreVm> hideNetState() {
        // Starts from the base container params and replaces only contentView; each call then
        // builds a new map controller bound to PsgPreVm.
        DetailContext params = buildContainerParams();
        // The map finds the page's map view under the activity's root content view.
        params.contentView = (ViewGroup) getActivity2().findViewById(android.R.id.content);
        return new BtsCommonMapC<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder, PsgPreVm>(params) {
            @Override
            public Class<PsgPreVm> getVmClass2() {
                return PsgPreVm.class;
            }
        };
    }

    @Override
    public void onDestroy2() {
        // The card's count-down is stopped before the base teardown runs.
        onDestroy();
        super.onDestroy2();
    }

    /** The page goes: the card's count-down stops. */
    public void onDestroy() {
        // There is nothing to stop if the card was never built.
        if (card != null) {
            card.stopCountDown();
        }
    }
}
