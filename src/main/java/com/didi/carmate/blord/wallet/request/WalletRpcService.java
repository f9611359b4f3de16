/*
 * Declares the wallet entry query for RpcServiceFactory, which builds the implementation from the
 * annotations.
 */
package com.didi.carmate.blord.wallet.request;

import com.didi.carmate.blord.wallet.model.RpcWallet;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.HttpRequestSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Parameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 钱包入口查询
 */
@Path(value = "/web_wallet")
public interface WalletRpcService extends RpcCallbacks {

    /**
     * POSTs the params map to the entry-query path under /web_wallet and parses the reply into
     * RpcWallet with Gson. The callback is delivered on the main thread, so callers may touch
     * views in it.
     */
    @Post
    @Serialization(value = HttpRequestSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/external/wallet/all_entries/query")
    void getWalletInfo(@Parameter(value = "") Map<String, Object> params,
                       @TargetThread(value = ThreadType.MAIN) RpcCallback<RpcWallet> callback);
}
