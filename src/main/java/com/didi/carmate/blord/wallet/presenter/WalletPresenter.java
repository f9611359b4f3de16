/*
 * Loads the wallet's entry groups for WalletActivity. query() can show a waiting dialog, turns the
 * query model into flat request parameters with buildParams, and calls WalletRpcService. The
 * main-thread callback dismisses the dialog and, unless the activity is finishing, shows either
 * the content or an empty state with an error toast.
 */
package com.didi.carmate.blord.wallet.presenter;

import com.didi.carmate.blord.wallet.model.RpcWallet;
import com.didi.carmate.blord.wallet.model.WalletQueryModel;
import com.didi.carmate.blord.wallet.request.WalletRpcService;
import com.didi.carmate.blord.wallet.view.WalletActivity;
import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 钱包页: 按查询model拉取钱包分组, 结果交给页面展示
 */
public class WalletPresenter {
    private static final String TAG = "WalletPresenter";
    private static final String BASE_URL = "https://pay.example";

    private final WalletActivity view;
    private final WalletRpcService service;

    public WalletPresenter(WalletActivity view) {
        this.view = view;
        // The service is bound to the application context, not the activity, with BASE_URL as its
        // host.
        service = new RpcServiceFactory(view.getApplicationContext())
                .newRpcService(WalletRpcService.class, BASE_URL);
    }

    /**
     * @param showLoading 是否显示等待框
     */
    public void query(WalletQueryModel queryModel, final boolean showLoading) {
        if (showLoading) {
            view.showWaitingPayDialog(true);
        }
        service.getWalletInfo(buildParams(queryModel), new RpcCallbacks.RpcCallback<RpcWallet>() {
            @Override
            public void onSuccess(RpcWallet result) {
                // The dialog is dismissed before the finishing check, so it closes even when the
                // page is on its way out.
                if (showLoading) {
                    view.dismissProgressDialog();
                }
                if (view.isFinishing()) {
                    return;
                }
                // A reply counts as failed when it is missing, when errNo is not 0, or when data
                // is null. The toast gets errMsg, or null when there is no reply.
                if (result == null || result.errNo != 0 || result.data == null) {
                    Logger.get().warn(TAG, "query failed: " + (result == null ? "null" : result.errMsg));
                    view.showToastError(result == null ? null : result.errMsg);
                    view.showEmpty();
                    return;
                }
                view.showContent();
                view.showWalletInfo(result.data);
            }

            @Override
            public void onFailure(IOException e) {
                if (showLoading) {
                    view.dismissProgressDialog();
                }
                // A transport failure shows the empty state without a toast.
                if (!view.isFinishing()) {
                    view.showEmpty();
                }
            }
        });
    }

    /** 查询model的各字段作为请求参数, 空的不传 */
    private static Map<String, Object> buildParams(WalletQueryModel queryModel) {
        // Gson serializes the model, and each top-level field whose value is not JSON null becomes
        // a string parameter; for example, an int field count = 3 is sent as "3". A null model
        // gives an empty map. getAsString needs a primitive, so fields must be strings, numbers or
        // booleans.
        Map<String, Object> params = new HashMap<>();
        if (queryModel != null) {
            JsonElement json = new Gson().toJsonTree(queryModel);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                for (String key : object.keySet()) {
                    if (!object.get(key).isJsonNull()) {
                        params.put(key, object.get(key).getAsString());
                    }
                }
            }
        }
        return params;
    }
}
