/*
 * Declares one RPC call that POSTs a parameter map, written with Gson, to query the wallet entries
 * under /web_wallet, and hands the response to a callback on the main thread.
 */
package com.didi.sdk.payment.wallet.net;

import com.didi.sdk.payment.wallet.net.entity.RpcWallet;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

@Path(value = "/web_wallet")
@Deprecated
public interface RpcServiceWallet extends RpcCallbacks {

    /**
     * The map is sent only in the body, and HttpDeserializer rather than Gson decodes the response
     * into RpcWallet.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/external/wallet/all_entries/query")
    @Deserialization(value = HttpDeserializer.class)
    void getWalletInfo(@BodyParameter(value = "") Map<String, Object> param,
                                         @TargetThread(value = ThreadType.MAIN) RpcCallback<RpcWallet> callback);
}
