/*
 * Stand-in for the RPC library's service marker under its shrunk name (RpcService), with its
 * callback (a(T) on success, a(IOException) on failure).
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface k extends RpcService {

    interface a_2<T> extends RpcService.Callback<T> {
        void a(T result);

        void a(IOException e);

        @Override
        default void onSuccess(T result) {
            a(result);
        }

        @Override
        default void onFailure(IOException e) {
            a(e);
        }
    }
}
