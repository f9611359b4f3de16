/*
 * Stand-in for the RPC library's client factory service (one per scheme, found through the SPI).
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;

public interface RpcClientFactory {

    /** The schemes whose clients this factory makes. */
    String[] getSchemes();

    RpcClient<?, ?> newRpcClient(Context context);
}
