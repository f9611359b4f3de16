/*
 * Adapts the RPC callback by forwarding onResult to onSuccess and onFailure to onError, so
 * subclasses implement only those two abstract methods.
 */
package com.sdk.poibase;

import com.didichuxing.foundation.rpc.RpcCallbacks.RpcCallback;

import java.io.IOException;

public abstract class RpcResultCallback<T> implements RpcCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(IOException e);

    @Override
    public void onResult(T t) {
        onSuccess(t);
    }

    @Override
    public void onFailure(IOException e) {
        onError(e);
    }
}
