/*
 * When show() is called, sends one accept-invite request with the driver route, the order and the
 * invite info, and reports the outcome to the page's Callback. Success calls onSuccess. A server
 * error answer or a failed request shows the message as an error toast and calls onError with the
 * error number. In this code only onSuccess and onError of Callback are called; onCancel, onOpen
 * and onResult are left to other callers.
 */
package com.didi.carmate.common.pre.psg.func;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.layer.biz.cashier.Cashier;
import com.didi.carmate.common.net.callback.BtsRequestCallback;
import com.didi.carmate.common.pre.psg.func.model.SprPrePsgAcceptInviteResult;
import com.didi.carmate.common.pre.psg.func.request.SprAcceptInviteRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;

/**
 * 顺路行程前详情页乘客接受车主邀请: show() 把订单与车主路线交给服务端, 结果交给页面的 Callback.
 */
public class InviteDrvFunc {

    public interface Callback {
        /** 服务端接受了这次邀请. */
        void onSuccess();

        void onCancel(String reason);

        /** 需要打开的页面(链接). */
        void onOpen(String url);

        /** 失败, code 为服务端或网络的错误号. */
        void onError(int code);

        void onResult(Cashier.CashierHost callback);
    }

    private final FragmentActivity activity;
    private final String routeId;
    private final String orderId;
    private final String inviteInfo;
    private final Callback callback;

    public InviteDrvFunc(FragmentActivity activity, String routeId, String orderId, String inviteInfo,
                         Callback callback) {
        this.activity = activity;
        this.routeId = routeId;
        this.orderId = orderId;
        this.inviteInfo = inviteInfo;
        this.callback = callback;
    }

    public void show() {
        SprAcceptInviteRequest request = new SprAcceptInviteRequest(routeId, orderId, inviteInfo);
        Logger.getNetService().send(request, new BtsRequestCallback<SprPrePsgAcceptInviteResult>(activity,
                "spr_psg_accept_invite") {
            @Override
            public void onSuccess(SprPrePsgAcceptInviteResult result) {
                // The base callback's own handling runs first, and only then is the page told.
                super.onSuccess(result);
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errNo, String errMsg, SprPrePsgAcceptInviteResult result) {
                // The base handling runs first. The server's errMsg is then toasted, and errNo
                // goes to the page.
                super.onFailure(errNo, errMsg, result);
                ToastUtils.showError(activity, errMsg);
                callback.onError(errNo);
            }

            @Override
            public void onRequestFailure(int errNo, String message, Exception e) {
                // A request-level failure takes the same toast-then-onError path, using the
                // failure's own number and message.
                super.onRequestFailure(errNo, message, e);
                ToastUtils.showError(activity, message);
                callback.onError(errNo);
            }
        });
    }
}
