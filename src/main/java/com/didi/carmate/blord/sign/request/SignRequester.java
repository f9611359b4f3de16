/*
 * Wraps one RPC service, created from the application context against a fixed base URL, behind
 * three calls: sign status, starting a signing and setting the default channel. Each call starts
 * from a fresh baseParams map holding the flag and version, adds its own fields and passes the
 * typed callback straight to the service.
 */
package com.didi.carmate.blord.sign.request;

import android.content.Context;

import com.didi.carmate.blord.sign.model.SignInfo;
import com.didi.carmate.blord.sign.model.SignResult;
import com.didi.carmate.blord.sign.model.SignStatus;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 免密签约请求: 签约状态, 发起签约, 设置默认渠道
 */
public class SignRequester {
    private static final String BASE_URL = "https://pay.example/web_wallet/passenger";
    /** 接入方标识 */
    private static final String FLAG = "beatles";

    private final PayWayFreeService service;

    public SignRequester(Context context) {
        // The application context keeps the requester from holding on to an Activity.
        service = new RpcServiceFactory(context.getApplicationContext())
                .newRpcService(PayWayFreeService.class, BASE_URL);
    }

    private static Map<String, Object> baseParams() {
        // A new map per call, so puts for one request never leak into another.
        Map<String, Object> params = new HashMap<>();
        params.put("flag", FLAG);
        params.put("version", "1.0");
        return params;
    }

    public void fetchSignStatus(RpcCallbacks.RpcCallback<SignStatus> callback) {
        service.getSignStatus(baseParams(), callback);
    }

    /**
     * @param signType 1 签约
     * @param extra    额外参数, 可为空
     */
    public void requestSign(int signType, int channelId, int bizType, Map<String, Object> extra,
                            RpcCallbacks.RpcCallback<SignResult> callback) {
        Map<String, Object> params = baseParams();
        params.put("sign_type", signType);
        params.put("channel_id", channelId);
        params.put("biz_type", bizType);
        if (extra != null) {
            // Merged last, so an extra key overrides a field set above: an extra of {"channel_id":
            // 5} replaces the channelId argument.
            params.putAll(extra);
        }
        service.doWxAgentBind(params, callback);
    }

    public void setDefaultPay(int channelId, RpcCallbacks.RpcCallback<SignInfo> callback) {
        Map<String, Object> params = baseParams();
        params.put("channel_id", channelId);
        service.setDefaultPayAgentChannel(params, callback);
    }
}
