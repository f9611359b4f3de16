/*
 * Stand-in for the RPC library's service marker under its other name (another version of
 * RpcService); RpcServiceFactory implements interfaces of either.
 */
package com.didichuxing.foundation.rpc;

public interface RpcCallbacks extends RpcService {

    /**
     * The answer of one call, or why there is none.
     */
    interface RpcCallback<T> extends RpcService.Callback<T> {
        /** The answer under the name that the library's other version gives it; the same as onSuccess. */
        default void onResult(T result) {
            onSuccess(result);
        }
    }
}
