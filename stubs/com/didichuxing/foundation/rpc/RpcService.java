/*
 * Stand-in for the RPC library's service marker: an interface of annotated calls that
 * RpcServiceFactory implements.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface RpcService {

    /**
     * The answer of one call, or why there is none.
     */
    interface Callback<T> {
        void onSuccess(T result);

        void onFailure(IOException e);
    }
}
