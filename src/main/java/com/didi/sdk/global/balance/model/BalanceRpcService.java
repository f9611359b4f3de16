/*
 * Declares the remote call that fetches every balance account in one response. The map is sent
 * both as the JSON body and as query parameters under an empty name. The reply is parsed with Gson
 * into BalancePageResponse, and the callback is set to run on the main thread, so its handler may
 * update views directly.
 */
package com.didi.sdk.global.balance.model;

import com.didi.sdk.global.balance.model.bean.BalancePageResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 全局余额
 */

@Deprecated
public interface BalanceRpcService extends RpcService {

    @Post
    @Serialization(value = GsonSerializer.class)
    @Path("/web_wallet/international/external/wallet/all_balance/query")
    @Deserialization(value = GsonDeserializer.class)
    void queryBalanceAccountsInfo(@BodyParameter("") @QueryParameter("") Map<String, Object> map,
                                  @TargetThread(value = ThreadType.MAIN) RpcService.Callback<BalancePageResponse> rpcCallback);
}
