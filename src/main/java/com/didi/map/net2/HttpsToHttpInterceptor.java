package com.didi.map.net2;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

/**
 * Intercept and rewrite https to http requests.
 */
public class HttpsToHttpInterceptor implements RpcInterceptor {

    private static final String TOGGLE_KEY = "net_transform_https2http";

    private static final String HTTPS_SCHEME = "https";
    private static final String HTTP_SCHEME = "http";

    @Override
    public RpcResponse intercept(RpcChain chain) throws IOException {
        return rewrite((RpcChain<HttpRpcRequest, HttpRpcResponse>) chain);
    }

    public HttpsToHttpInterceptor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Rewrite an http rpc request via its url scheme.
     * @param chain chain of operations for the rpc
     * @return new rpc response from rewritten request
     * @throws IOException if there was a problem with the request
     */
    public HttpRpcResponse rewrite(final RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String url = request.getUrl();
        return chain.proceed(request.newBuilder().setUrl(rewriteUrl(url)).build());
    }

    /**
     * Rewrite a URL based on the status of the input toggle key.
     *
     * @param url the url to rewrite
     * @return the rewritten url
     */
    public static String rewriteUrl(final String url) {
        return TextUtils.isEmpty(url) || url.length() < 8 || !url.startsWith(HTTPS_SCHEME + ":") ||
                !Apollo.getToggle(TOGGLE_KEY).allow() ? url : HTTP_SCHEME + url.substring(HTTPS_SCHEME.length());
    }
}
