/*
 * Stand-in for the host shell's common HTTP requests (com.didi.sdk.commonhttp.GeneralRequest): the
 * trip-share text of an order, fetched through the RPC library from the local backend
 * (GET share/tripinfo?order_id=&status=, the answer's body handed over as it is).
 */
package com.didi.sdk.commonhttp;

import android.content.Context;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;

public class GeneralRequest {

    private static final String URL = "http://127.0.0.1:8080/";

    public interface GeneralService extends RpcService {
        @Path("share/tripinfo")
        @Deserialization(StringDeserializer.class)
        Object getShareTripInfo(@QueryParameter("order_id") String orderId, @QueryParameter("status") int status,
                                Callback<String> callback);
    }

    private final GeneralService service;

    public GeneralRequest(Context context) {
        service = new RpcServiceFactory(context).newRpcService(GeneralService.class, URL);
    }

    public void getShareTripInfo(String orderId, int status, RpcService.Callback<String> callback) {
        service.getShareTripInfo(orderId, status, callback);
    }
}
