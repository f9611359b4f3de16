/*
 * Adds headers to each HTTP RPC request passing through the chain: token and language from
 * VideoAlarmManager's config, plus a timestamp and user agent from CommonParams. The request is
 * rebuilt from its builder with these headers added and the user agent is logged at debug level.
 * The new request then goes to chain.proceed for the rest of the chain.
 */
package com.didi.saga.videoalarm.net;

import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.util.CommonParams;
import com.didi.saga.videoalarm.util.Logger;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

/**
 * Keep tells shrinking tools not to remove or rename this class.
 */
@androidx.annotation.Keep
public class SgInterceptor implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // A null token or lang is sent as an empty header value rather than being left out.
        String token = VideoAlarmManager.getInstance().getConfig().getToken();
        String lang = VideoAlarmManager.getInstance().getConfig().getLang();
        HttpRpcRequest.Builder newBuilder = request.newBuilder();
        HttpRpcRequest newRequest = newBuilder
                .addHeaders(new HttpHeader("token", (token == null ? "" : token)),
                        new HttpHeader("timestamp", CommonParams.getTimestamp()),
                        new HttpHeader("lang", (lang == null ? "" : lang)),
                        new HttpHeader("User-Agent-Video-Alarm", CommonParams.getUserAgent())
                )
                .build();
        Logger.debug("SgInterceptor", "cmthttp ua=" + CommonParams.getUserAgent());
        return chain.proceed(newRequest);
    }
}
