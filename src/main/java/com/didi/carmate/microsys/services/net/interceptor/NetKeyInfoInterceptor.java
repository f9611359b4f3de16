package com.didi.carmate.microsys.services.net.interceptor;

import android.os.SystemClock;

import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

/**
 * Writes the key facts of each carpool request to the log: which method and url, whether it
 * succeeded and how long it took, or the error that ended it. The request itself passes unchanged.
 */
public final class NetKeyInfoInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {

    private static final String TAG = "BtsNet";

    @Override
    public RpcResponse intercept(RpcInterceptor.RpcChain<RpcRequest, RpcResponse> chain) throws IOException {
        final RpcRequest request = chain.getRequest();
        final long start = SystemClock.elapsedRealtime();
        try {
            RpcResponse response = chain.proceed(request);
            Logger.get().info(TAG, request.getTag() + " " + request.getUrl() + " ok=" + response.isSuccessful()
                    + " " + (SystemClock.elapsedRealtime() - start) + "ms");
            return response;
        } catch (IOException e) {
            Logger.get().warn(TAG, request.getTag() + " " + request.getUrl() + " failed: " + e);
            throw e;
        }
    }
}
