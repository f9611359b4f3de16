/*
 * Declares RPC calls for prepay under /web_wallet/external: fetching the pay channels, getting pay
 * data for a recharge, and querying the recharge result. The channel and pay-data calls each come
 * in two forms on different paths that share a response type, ChannelData or PrepayData. Each
 * method POSTs its parameter map, written with Gson, as both body and query parameters. The
 * callback runs on the main thread with the Gson-decoded result.
 */
package com.didi.sdk.payment.prepay.net;

import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;
import com.didi.sdk.payment.prepay.entity.PrepayStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.HashMap;

@Path(value = "/web_wallet/external")
@Deprecated
public interface RpcServicePrepay extends RpcCallbacks {

    /**
     * The map is bound with empty names to both body and query, and the reply is decoded by Gson
     * into ChannelData.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/payInAdv/detail")
    @Deserialization(value = GsonDeserializer.class)
    void fetchPayChannels(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                      @TargetThread(value = ThreadType.MAIN) RpcCallback<ChannelData> callback);

    /**
     * Same request and response types as fetchPayChannels, on the component/prepay path.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/component/prepay/detail")
    @Deserialization(value = GsonDeserializer.class)
    void fetchPayChannelsNew(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                         @TargetThread(value = ThreadType.MAIN) RpcCallback<ChannelData> callback);

    /**
     * Returns the recharge pay data as PrepayData.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/card/recharge")
    @Deserialization(value = GsonDeserializer.class)
    void getPayData(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                @TargetThread(value = ThreadType.MAIN) RpcCallback<PrepayData> callback);

    /**
     * Counterpart of getPayData on the component/prepay path, also returning PrepayData.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/component/prepay/recharge")
    @Deserialization(value = GsonDeserializer.class)
    void getPayDataNew(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                   @TargetThread(value = ThreadType.MAIN) RpcCallback<PrepayData> callback);

    /**
     * Reads the recharge result into PrepayStatus. Only a card/recharge form of this query is
     * declared.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/card/recharge/result/query")
    @Deserialization(value = GsonDeserializer.class)
    void queryPayResult(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                    @TargetThread(value = ThreadType.MAIN) RpcCallback<PrepayStatus> callback);
}
