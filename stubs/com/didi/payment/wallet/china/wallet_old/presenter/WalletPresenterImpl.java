/*
 * Stand-in for the wallet's presenter. It asks the wallet server for the wallet's entries
 * (RpcServiceWallet, through the RPC library, so at the local backend) and shows the answer: the
 * entries, the server's message when errno is not 0, or the empty view (tap to retry).
 */
package com.didi.payment.wallet.china.wallet_old.presenter;

import android.content.Context;

import com.didi.payment.base.utils.PayParamUtil;
import com.didi.payment.wallet.china.wallet_old.net.RpcServiceWallet;
import com.didi.payment.wallet.china.wallet_old.net.entity.RpcWallet;
import com.didi.payment.wallet.china.wallet_old.view.WalletView;
import com.didi.sdk.payment.util.SctxLoopTimer;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;

public class WalletPresenterImpl implements WalletPresenter {

    private final Context context;
    private final WalletView view;
    private final RpcServiceWallet service;

    public WalletPresenterImpl(Context context, WalletView view) {
        this.context = context;
        this.view = view;
        this.service = new RpcServiceFactory(context).newRpcService(RpcServiceWallet.class, SctxLoopTimer.PAY_HOST);
    }

    @Override
    public void loadWalletInfo(HashMap<String, Object> payParams, boolean showLoading) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (payParams != null) {
            params.putAll(payParams);
        }
        if (!params.containsKey("token")) {
            params.put("token", PayParamUtil.getStringParam(context, "token"));
        }
        if (showLoading) {
            view.showLoading(true);
        }
        service.getWalletInfo(params, new RpcServiceWallet.RpcCallback<RpcWallet>() {
            @Override
            public void onSuccess(RpcWallet result) {
                view.hideLoading();
                if (result == null) {
                    view.showEmptyView();
                } else if (result.errno != 0) {
                    view.showEmptyTip(result.errmsg);
                } else if (result.data == null) {
                    view.showEmptyView();
                } else {
                    view.showContent();
                    view.showWalletInfo(result.data);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showEmptyView();
            }
        });
    }
}
