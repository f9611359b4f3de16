/*
 * Stand-in for the wallet's sign-list presenter. The list, the default channel, closing a channel
 * and the auto-pay switches go to the wallet server (SignListService, at the local backend); after
 * a change the list is loaded again. Signing a channel (WeChat, Alipay, bank card...) belongs to
 * the pay channels, billing services: it is answered at once as not available, nothing is signed.
 */
package com.didi.payment.wallet.china.signlist.presenter;

import com.didi.payment.base.utils.PayParamUtil;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.contract.SignListContract;
import com.didi.payment.wallet.china.signlist.server.SignListService;
import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.util.SctxLoopTimer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;

public class SignListPresenter implements SignListContract.Presenter {

    private final SignListContract.View view;
    private final SignListService service;

    public SignListPresenter(SignListContract.View view) {
        this.view = view;
        this.service = new RpcServiceFactory(view.getContext())
                .newRpcService(SignListService.class, SctxLoopTimer.PAY_HOST);
    }

    private HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", PayParamUtil.getStringParam(view.getContext(), "token"));
        return params;
    }

    private String text(int resId) {
        return view.getContext().getString(resId);
    }

    @Override
    public void loadSignStatus() {
        view.showLoadingMessage(text(R.string.wallet_toast_loading));
        service.getSignStatus(params(), new RpcService.Callback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus status) {
                view.dismissLoading();
                if (status == null || status.errno != 0) {
                    view.showRetryView();
                    if (status != null) {
                        view.showError(status.errmsg);
                    }
                } else {
                    view.showSignList(status);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.showRetryView();
            }
        });
    }

    @Override
    public void requestSign(SignInfo info) {
        view.showError(text(R.string.wallet_sign_channel_unavailable));
    }

    @Override
    public void requestSignWithType(SignInfo info, int type) {
        view.showError(text(R.string.wallet_sign_channel_unavailable));
    }

    @Override
    public void setDefaultPay(int channelId, String signScene) {
        HashMap<String, Object> params = params();
        params.put("channel_id", channelId);
        params.put("sign_scene", signScene);
        view.showLoadingMessage(text(R.string.wallet_toast_loading));
        service.setDefaultChannel(params, reloadAfter());
    }

    @Override
    public void cancelSign(int channelId, int type, String signScene) {
        HashMap<String, Object> params = params();
        params.put("channel_id", channelId);
        params.put("cancel_type", type);
        params.put("sign_scene", signScene);
        view.showLoadingMessage(text(R.string.wallet_toast_loading));
        service.cancelSign(params, reloadAfter());
    }

    @Override
    public void switchAutoPay(AutoPayInfo info, boolean isOn) {
        if (info == null) {
            return;
        }
        HashMap<String, Object> params = params();
        params.put("id", info.id);
        params.put("open", isOn ? 1 : 0);
        view.showLoadingMessage(text(R.string.wallet_toast_loading));
        service.switchAutoPay(params, reloadAfter());
    }

    private RpcService.Callback<RpcBase> reloadAfter() {
        return new RpcService.Callback<RpcBase>() {
            @Override
            public void onSuccess(RpcBase result) {
                view.dismissLoading();
                if (result == null || result.errno != 0) {
                    view.showError(result != null ? result.errmsg : null);
                }
                loadSignStatus();
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.showError(null);
            }
        };
    }
}
