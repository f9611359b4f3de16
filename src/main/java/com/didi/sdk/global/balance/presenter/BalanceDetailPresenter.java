/*
 * Loads the balance accounts for the logged-in user's token through an RPC service. It passes the
 * result to the view, or null on a network failure. All three open methods go through openWeb,
 * which starts WebActivity with the URL wrapped in a WebViewModel. Only openTopUp passes a request
 * code, so only the top-up page can return a result. The context is taken from the view once, in
 * the constructor.
 */
package com.didi.sdk.global.balance.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.global.balance.contract.BalanceContract;
import com.didi.sdk.global.balance.model.BalanceRpcService;
import com.didi.sdk.global.balance.model.bean.BalancePageResponse;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局余额：拉余额，打开明细、法律条款和充值的H5页
 */
@Deprecated
public class BalanceDetailPresenter implements BalanceContract.Presenter {

    /** 钱包服务 */
    private static final String WALLET_BASE_URL = "http://127.0.0.1:8080";

    private final BalanceContract.BalanceView view;
    /**
     * openWeb can start a page for a result only when this context is an Activity.
     */
    private final Context context;

    public BalanceDetailPresenter(BalanceContract.BalanceView view) {
        this.view = view;
        this.context = view.getActivityContext();
    }

    @Override
    public void fetchBalance() {
        Map<String, Object> params = new HashMap<>();
        // The token is read on each fetch, so it follows the current login.
        params.put("token", LoginFacade.getToken());
        // A new RPC service is built for every fetch, on the application context.
        BalanceRpcService service = new RpcServiceFactory(context.getApplicationContext())
                .newRpcService(BalanceRpcService.class, WALLET_BASE_URL);
        service.queryBalanceAccountsInfo(params, new RpcService.Callback<BalancePageResponse>() {
            @Override
            public void onSuccess(BalancePageResponse response) {
                // A response with a non-zero errno is passed on as it is; the view must check
                // errno itself.
                view.onBalanceLoaded(response);
            }

            @Override
            public void onFailure(IOException e) {
                view.onBalanceLoaded(null);
            }
        });
    }

    @Override
    public void openTransDetail(String url, String currency) {
        // Request code 0, so the page opens without waiting for a result.
        openWeb(url, 0);
    }

    @Override
    public void openLegalTerms(String url, int channelId) {
        openWeb(url, 0);
    }

    @Override
    public void openTopUp(String url, int channelId, int requestCode) {
        openWeb(url, requestCode);
    }

    /** requestCode 大于0且在 Activity 里时等结果回来（充值后刷新） */
    private void openWeb(String url, int requestCode) {
        // A null or empty URL opens nothing, without any notice.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewModel model = new WebViewModel();
        model.url = url;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        // A request code of 0 or less, or a context that is not an Activity, falls back to
        // startActivity. For example, openTopUp with code 100 from an Activity waits for the
        // result.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
