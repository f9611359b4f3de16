/*
 * Fetches the list of payment entries for the wallet page over RPC. The constructor initialises
 * GlobalServerConfig, reads its baseUrl and binds the inner PayMethodRpcService interface to that
 * address. requestPayMethods then sends the shared base parameters from PayBaseParamUtil to the
 * query path and hands the PayMethodPageResponse to the caller's callback, whose parameter is
 * marked ThreadType.MAIN.
 */
package com.didi.sdk.global.sign.model.server;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.sdk.global.config.GlobalServerConfig;
import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;
import com.didichuxing.foundation.rpc.l;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式RPC请求
 */
public final class PayMethodRpcModel {

    private Context context;
    private PayMethodRpcService rpcService;

    public PayMethodRpcModel(Context context) {
        this.context = context;
        // 初始化RPC服务
        GlobalServerConfig.init();
        // init() must run before baseUrl is read. The address is taken only once, here, when the
        // service is bound.
        String serviceUrl = GlobalServerConfig.baseUrl;
        this.rpcService = new l(context)
                .a(PayMethodRpcService.class, serviceUrl);
    }

    public void requestPayMethods(
            k.a_2<PayMethodPageResponse> callback) {
        // Parameters are built fresh on each call rather than cached. The Object returned by the
        // service method is discarded, so the result reaches the caller only through callback.
        rpcService.requestPayMethodList(buildParams(context), callback);
    }

    /**
     * 构建请求参数
     * @return 参数Map
     */
    private HashMap<String, Object> buildParams(Context context) {
        return PayBaseParamUtil.getBaseParams(context);
    }

    @com.didichuxing.foundation.rpc.annotation.l(a = 30000L)
    interface PayMethodRpcService extends k {

        /**
         * The whole parameter map goes as the single request argument, and the reply is typed as
         * PayMethodPageResponse for the callback.
         */
        @e_2
        @f(a = "/web_wallet/international/external/wallet/all_entries/query")
        @j(a = com.didichuxing.foundation.gson.c_2.class)
        @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
        Object requestPayMethodList(
                @h(a = "") Map<String, Object> request,
                @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<PayMethodPageResponse> callback);
    }

}
