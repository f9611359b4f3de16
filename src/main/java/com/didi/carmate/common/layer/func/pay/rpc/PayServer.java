/*
 * Sends one payment request through the foundation RPC layer and passes back its result. The
 * constructor builds a Server proxy for the given URL and keeps the parameter map. requestPayment
 * then passes that map to Server.request, where PayParamsSerializer serializes it. The RPC
 * callback's success string or IOException is forwarded to the caller's ResultCallback.
 */
package com.didi.carmate.common.layer.func.pay.rpc;

import android.content.Context;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PayServer {

    private final Map<String, Object> params;
    private Server server;


    /**
     * @param params 需要上传的参数
     * @param url    PayServer网络请求的地址
     */
    public PayServer(Context context, String url, HashMap<String, Object> params) {
        // The map is held by reference, so entries changed after construction but before
        // requestPayment are still sent.
        this.params = params;
        this.server = new RpcServiceFactory(context).newRpcService(Server.class, url);
    }

    public void requestPayment(final ResultCallback<String> callback) {
        // Results are relayed without a thread switch, so they arrive on the thread the RPC layer
        // uses, which the Server parameter annotation sets to WORKER.
        server.request(params, new RpcCallbacks.RpcCallback<String>() {
            @Override
            public void onSuccess(String re) {
                callback.onSuccess(re);
            }

            @Override
            public void onFailure(IOException exception) {
                callback.onFailure(exception);
            }
        });
    }

    @Timeout(30 * 1000)
    public interface Server extends RpcCallbacks {

        @Serialization(PayParamsSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object request(@BodyParameter("") Map<String, Object> params, @TargetThread(ThreadType.WORKER) RpcCallbacks.RpcCallback<String> callback);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(IOException exception);
    }
}
