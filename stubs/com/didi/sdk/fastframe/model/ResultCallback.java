/*
 * Stand-in for the maker's fast-frame SDK result callback: an RPC callback whose answer arrives
 * as success(T) and whose failure as failure(IOException).
 */
package com.didi.sdk.fastframe.model;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public interface ResultCallback<T> extends RpcService.Callback<T> {
    void success(T result);

    void failure(IOException e);

    @Override
    default void onSuccess(T result) {
        success(result);
    }

    @Override
    default void onFailure(IOException e) {
        failure(e);
    }
}
