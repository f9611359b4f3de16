/*
 * Wraps RpcManager.executeRequest so that one INetCallback hears the steps of a request. The start
 * step runs synchronously before sending. Success, error or failure then arrives from RpcManager's
 * callback, followed by finish. The returned INetRequest can be canceled. cancel only sets a flag,
 * which stops the outcome from being reported and adds a cancel step before finish. sendRequest,
 * request and a are aliases of send.
 */
package com.didi.carmate.microsys.services.net;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * Sends a carpool request (a {@link ServiceSpec}) through {@link RpcManager} and reports its steps
 * to an {@link INetCallback}.
 */
public class NetService {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends BtsBaseObject> INetRequest send(final ServiceSpec request, @Nullable final INetCallback<T> callback) {
        final NetRequest netRequest = new NetRequest(request);
        // The callback may be null. The request is still sent, and every step is then skipped.
        if (callback != null) {
            // Params are passed as null here.
            callback.onRequestStart(netRequest, null);
        }
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<T>(new ResponseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (callback != null && !netRequest.isCanceled()) {
                    callback.onRequestSuccess(response);
                }
            }

            @Override
            public void onFailure(@Nullable T response) {
                if (callback != null && !netRequest.isCanceled()) {
                    // With no parsed response, the error is reported as errno -1 with an empty
                    // message, so the callback gets onRequestError(-1, "", null).
                    callback.onRequestError(response == null ? -1 : response.errNo,
                            response == null ? "" : response.errMsg, response);
                }
            }

            @Override
            public void onError(int networkError, String errorMsg) {
                if (callback != null && !netRequest.isCanceled()) {
                    callback.onRequestFailure(networkError, errorMsg, null);
                }
            }

            @Override
            public void onFinish(@Nullable T response) {
                if (callback != null) {
                    // Unlike the three outcome branches, finish is not skipped when the request is
                    // canceled. The callback gets onRequestCancel and then onRequestFinish, in
                    // that order.
                    if (netRequest.isCanceled()) {
                        callback.onRequestCancel(netRequest);
                    }
                    callback.onRequestFinish(netRequest);
                }
            }
        }) {
        });
        return netRequest;
    }

    public <T extends BtsBaseObject> INetRequest sendRequest(ServiceSpec request, @Nullable INetCallback<T> callback) {
        return send(request, callback);
    }

    public <T extends BtsBaseObject> INetRequest request(ServiceSpec request, @Nullable INetCallback<T> callback) {
        return send(request, callback);
    }

    public <T extends BtsBaseObject> INetRequest a(ServiceSpec request, @Nullable INetCallback<T> callback) {
        return send(request, callback);
    }

    private static final class NetRequest implements INetRequest {

        private final Object request;
        /**
         * volatile, so a cancel made on one thread is seen by callbacks delivered on another.
         */
        private volatile boolean canceled;

        NetRequest(Object request) {
            this.request = request;
        }

        @Override
        public Object getRequest() {
            return request;
        }

        @Override
        public void cancel() {
            // This only sets the flag. The send path checks it before each outcome report.
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
