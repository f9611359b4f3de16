/*
 * Turns any response that reports itself unsuccessful into a BtsHttpStatusCodeException, and
 * passes successful responses through unchanged. The request proceeds down the chain first, so the
 * check sees the response that later interceptors return. The exception carries the url without
 * its query and the HTTP status when one is available.
 */
package com.didi.carmate.common.net.http.interceptor;

import android.text.TextUtils;

import com.didi.carmate.common.net.http.BtsHttpStatusCodeException;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

public final class BtsHttpStatusCodeInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {

    @Override
    public RpcResponse intercept(RpcInterceptor.RpcChain<RpcRequest, RpcResponse> chain) throws IOException {
        final RpcRequest request = chain.getRequest();
        final RpcResponse response = chain.proceed(request);
        if (!response.isSuccessful()) {
            // The value stays -1 when the response is not an HttpRpcResponse, so the exception
            // then carries no real status.
            int responseCode = -1;
            if (response instanceof com.didichuxing.foundation.net.rpc.http.HttpRpcResponse) {
                responseCode = ((com.didichuxing.foundation.net.rpc.http.HttpRpcResponse) response).getStatus();
            }
            throw new BtsHttpStatusCodeException(stripQuery(request.getUrl()), responseCode);
        }
        return response;
    }

    private String stripQuery(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                int index = url.indexOf("?");
                if (index > 0) {
                    return url.substring(0, index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }
}
