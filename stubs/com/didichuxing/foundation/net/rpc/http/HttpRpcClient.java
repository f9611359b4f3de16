/*
 * Stand-in for the HTTP RPC library's client. A call runs the client's interceptors in order and
 * then sends the request with OkHttp. Every request goes to this machine: the setting
 * "didi.rpc.base" (a system property, by default http://127.0.0.1:8080) takes the place of the
 * scheme, host and port of the request's url; its path and query are kept.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRpcClient implements RpcClient<HttpRpcRequest, HttpRpcResponse> {

    /** The setting that points every request at this machine. */
    public static final String BASE_SETTING = "didi.rpc.base";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8080";

    private static final OkHttpClient SHARED = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private final OkHttpClient okHttpClient;
    private final List<RpcInterceptor> interceptors;

    public HttpRpcClient() {
        this(SHARED, Collections.<RpcInterceptor>emptyList());
    }

    private HttpRpcClient(OkHttpClient okHttpClient, List<RpcInterceptor> interceptors) {
        this.okHttpClient = okHttpClient;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(interceptors));
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public HttpRpc newRpc(final HttpRpcRequest request) {
        return new HttpRpc() {
            @Override
            public HttpRpcRequest getRequest() {
                return request;
            }

            @Override
            public HttpRpcResponse execute() throws IOException {
                return new Chain(0, request).proceed(request);
            }
        };
    }

    /** The base address that the setting gives, without a trailing '/'. */
    public static String localBase() {
        String base = System.getProperty(BASE_SETTING);
        if (base == null || base.trim().isEmpty()) {
            base = DEFAULT_BASE;
        }
        return base.trim().replaceAll("/+$", "");
    }

    /** The url on this machine: the base address followed by the path and query of the given url. */
    public static String toLocalUrl(String url) {
        String rest = url != null ? url.trim() : "";
        HttpUrl parsed = HttpUrl.parse(rest);
        if (parsed == null && !rest.startsWith("/") && !rest.isEmpty()) {
            parsed = HttpUrl.parse("http://" + rest);
        }
        if (parsed != null) {
            rest = parsed.encodedPath() + (parsed.encodedQuery() != null ? "?" + parsed.encodedQuery() : "");
        } else if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return localBase() + rest;
    }

    private HttpRpcResponse send(HttpRpcRequest request) throws IOException {
        String url = toLocalUrl(request.getUrl());
        Request.Builder builder = new Request.Builder().url(url).tag(request.getTag());
        for (HttpHeader h : request.getHeaders()) {
            builder.addHeader(h.getName(), h.getValue());
        }
        HttpMethod method = request.getMethod();
        RequestBody body = null;
        HttpEntity entity = request.getEntity();
        if (entity != null) {
            MimeType type = entity.getContentType();
            body = RequestBody.create(type != null ? MediaType.parse(type.toString()) : null,
                    Streams.readFully(entity.getContent()));
        } else if (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH) {
            body = RequestBody.create(null, new byte[0]);
        }
        builder.method(method.name(), body);
        try (Response response = okHttpClient.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            byte[] content = responseBody != null ? responseBody.bytes() : new byte[0];
            MediaType type = responseBody != null ? responseBody.contentType() : null;
            return new HttpRpcResponse(request, response.code(), response.message(),
                    type != null ? MimeType.parse(type.toString()) : null, content);
        }
    }

    private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {
        private final int index;
        private final HttpRpcRequest request;

        Chain(int index, HttpRpcRequest request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return request;
        }

        @Override
        @SuppressWarnings("unchecked")
        public HttpRpcResponse proceed(HttpRpcRequest next) throws IOException {
            if (index >= interceptors.size()) {
                return send(next);
            }
            Object response = interceptors.get(index).intercept(new Chain(index + 1, next));
            if (!(response instanceof HttpRpcResponse)) {
                throw new IOException(interceptors.get(index).getClass().getName() + " gave no answer");
            }
            return (HttpRpcResponse) response;
        }
    }

    public static class Builder {
        private final OkHttpClient.Builder okHttp;
        private final List<RpcInterceptor> interceptors;

        Builder(HttpRpcClient client) {
            this.okHttp = client.okHttpClient.newBuilder();
            this.interceptors = new ArrayList<>(client.interceptors);
        }

        public Builder addInterceptor(RpcInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier verifier) {
            okHttp.hostnameVerifier(verifier);
            return this;
        }

        public Builder setConnectTimeout(long millis) {
            okHttp.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder setReadTimeout(long millis) {
            okHttp.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder setWriteTimeout(long millis) {
            okHttp.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public HttpRpcClient build() {
            return new HttpRpcClient(okHttp.build(), interceptors);
        }
    }
}
