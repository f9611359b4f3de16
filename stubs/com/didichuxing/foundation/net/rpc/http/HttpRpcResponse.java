/*
 * Stand-in for the HTTP RPC library's answer: status, reason and the body's bytes.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.rpc.RpcResponse;

public class HttpRpcResponse implements RpcResponse {

    private final HttpRpcRequest request;
    private final int status;
    private final String reason;
    private final HttpEntity entity;

    public HttpRpcResponse(HttpRpcRequest request, int status, String reason,
                           MimeType type, byte[] content) {
        this.request = request;
        this.status = status;
        this.reason = reason;
        this.entity = HttpBody.newInstance(type, content);
    }

    /** A copy of another answer (for the library's other answer classes). */
    protected HttpRpcResponse(HttpRpcResponse other) {
        this.request = other.request;
        this.status = other.status;
        this.reason = other.reason;
        this.entity = other.entity;
    }

    public HttpRpcRequest getRequest() {
        return request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    @Override
    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    @Override
    public String toString() {
        return status + " " + reason + " " + request.getUrl();
    }
}
