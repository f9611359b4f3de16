/*
 * Stand-in for the payment SDK's wallet list presenter. It asks the wallet server (through the
 * RPC library, so the local backend) for the main list, the vouchers or the insurances and shows
 * the answer: the list, the server's tip when errno is not 0, or the empty view (tap to retry)
 * when nothing came.
 */
package com.didi.sdk.payment.newwallet.presenter;

import android.app.Activity;

import com.didi.sdk.pay.base.PayBaseParamProvider;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.newwallet.entity.WalletInfo;
import com.didi.sdk.payment.newwallet.model.RpcInsuranceListModel;
import com.didi.sdk.payment.newwallet.model.RpcVoucherListModel;
import com.didi.sdk.payment.newwallet.model.RpcWalletListService;
import com.didi.sdk.payment.newwallet.model.RpcWalletMainListModel;
import com.didi.sdk.payment.newwallet.view.WalletView;
import com.didi.sdk.payment.util.SctxLoopTimer;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.k;

import java.io.IOException;
import java.util.HashMap;

public class WalletPresenter {

    private final Activity activity;
    private final WalletView view;
    private final RpcWalletListService service;

    public WalletPresenter(Activity activity, WalletView view) {
        this.activity = activity;
        this.view = view;
        this.service = new RpcServiceFactory(activity).newRpcService(RpcWalletListService.class, SctxLoopTimer.PAY_HOST);
    }

    public void requestMainList(HashMap<String, Object> payParam, boolean needLoading) {
        start(needLoading);
        service.queryWalletMainList(params(payParam), new k.a_2<RpcWalletMainListModel>() {
            @Override
            public void a(RpcWalletMainListModel result) {
                show(result == null ? null : result.data, result == null ? -1 : result.errno,
                        result == null ? null : result.errmsg);
            }

            @Override
            public void a(IOException e) {
                fail();
            }
        });
    }

    public void requestVoucherList(HashMap<String, Object> payParam, boolean needLoading) {
        start(needLoading);
        service.queryVoucherList(params(payParam), new k.a_2<RpcVoucherListModel>() {
            @Override
            public void a(RpcVoucherListModel result) {
                show(result == null ? null : result.data, result == null ? -1 : result.errno,
                        result == null ? null : result.errmsg);
            }

            @Override
            public void a(IOException e) {
                fail();
            }
        });
    }

    public void requestInsuranceList(HashMap<String, Object> payParam, boolean needLoading) {
        start(needLoading);
        service.queryInsuranceList(params(payParam), new k.a_2<RpcInsuranceListModel>() {
            @Override
            public void a(RpcInsuranceListModel result) {
                show(result == null ? null : result.data, result == null ? -1 : result.errno,
                        result == null ? null : result.errmsg);
            }

            @Override
            public void a(IOException e) {
                fail();
            }
        });
    }

    private HashMap<String, Object> params(HashMap<String, Object> payParam) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (payParam != null) {
            params.putAll(payParam);
        }
        if (!params.containsKey("token")) {
            params.put("token", PayBaseParamProvider.getInstance().getToken(activity));
        }
        return params;
    }

    private void start(boolean needLoading) {
        if (needLoading) {
            view.showProgressDialog(activity.getString(R.string.one_payment_loading), true);
        }
    }

    private void show(WalletInfo info, int errno, String errmsg) {
        if (activity.isFinishing()) {
            return;
        }
        view.dismissProgressDialog();
        if (errno != 0) {
            view.showTipView(errmsg != null ? errmsg : activity.getString(R.string.one_payment_load_fail));
        } else if (info == null || info.list == null || info.list.isEmpty()) {
            view.showEmptyView();
        } else {
            view.showContentView(info);
        }
    }

    private void fail() {
        if (activity.isFinishing()) {
            return;
        }
        view.dismissProgressDialog();
        view.showToastError(activity.getString(R.string.one_payment_load_fail));
        view.showEmptyView();
    }
}
