/*
 * Stand-in for the HTTP RPC library's request: url, method, headers, body and tag; changed
 * through newBuilder().
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.rpc.RpcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HttpRpcRequest implements RpcRequest {

    private final String url;
    private final HttpMethod method;
    private final List<HttpHeader> headers;
    private final HttpBody entity;
    private final Object tag;

    private HttpRpcRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.entity = builder.entity;
        this.tag = builder.tag;
    }

    /** A copy of another request (for the library's other request classes). */
    protected HttpRpcRequest(HttpRpcRequest other) {
        this.url = other.url;
        this.method = other.method;
        this.headers = other.headers;
        this.entity = other.entity;
        this.tag = other.tag;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /** The body; null for a call that has none. */
    public HttpEntity getEntity() {
        return entity;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private final List<HttpHeader> headers = new ArrayList<>();
        private HttpBody entity;
        private Object tag;

        public Builder() {
        }

        Builder(HttpRpcRequest request) {
            this.url = request.url;
            this.method = request.method;
            this.headers.addAll(request.headers);
            this.entity = request.entity;
            this.tag = request.tag;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(HttpMethod method, HttpBody body) {
            this.method = method != null ? method : HttpMethod.GET;
            this.entity = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new HttpHeader(name, value != null ? value : ""));
            return this;
        }

        public Builder addHeaders(HttpHeader... more) {
            for (HttpHeader h : more) {
                if (h != null) {
                    headers.add(h);
                }
            }
            return this;
        }

        public Builder removeHeaders(String name) {
            for (Iterator<HttpHeader> it = headers.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public HttpRpcRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRpcRequest(this);
        }
    }
}
