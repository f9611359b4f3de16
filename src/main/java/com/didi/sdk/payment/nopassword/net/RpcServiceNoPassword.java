/*
 * Declares RPC calls for the passenger withhold flow under /web_wallet/passenger: listing
 * channels, a verify step, fetching sign data and a polling query for the sign result. Each method
 * is a POST whose parameter map is written with Gson. Its callback is invoked on the main thread
 * with the decoded response.
 */
package com.didi.sdk.payment.nopassword.net;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.nopassword.entity.SignChannelModel;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpDeserializer;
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
import java.util.Map;

@Path(value = "/web_wallet/passenger")
@Deprecated
public interface RpcServiceNoPassword extends RpcCallbacks {

    /**
     * The map is bound with empty parameter names as both body and query parameters, and Gson
     * reads the response into SignChannelModel.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/pay/withhold/newbee/channel/list")
    @Deserialization(value = GsonDeserializer.class)
    void fetchChannels(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                   @TargetThread(value = ThreadType.MAIN) RpcCallback<SignChannelModel> callback);

    /**
     * Unlike the other calls here, the map goes only in the body, and HttpDeserializer rather than
     * Gson reads the response into RpcBase.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/withhold/verify")
    @Deserialization(value = HttpDeserializer.class)
    void verify(@BodyParameter(value = "") Map<String, Object> param,
                             @TargetThread(value = ThreadType.MAIN) RpcCallback<RpcBase> callback);

    /**
     * Sends the same map as both body and query parameters and decodes the sign data into
     * SignResult with Gson.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/withholdSign")
    @Deserialization(value = GsonDeserializer.class)
    void getSignData(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                 @TargetThread(value = ThreadType.MAIN) RpcCallback<SignResult> callback);


    /**
     * Query for the sign status, decoded by Gson into SignStatus. The path names it a polling
     * query.
     */
    @Post
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/withholdPollingQuery")
    @Deserialization(value = GsonDeserializer.class)
    void querySignResult(@BodyParameter(value = "") @QueryParameter(value = "") HashMap<String, Object> param,
                                     @TargetThread(value = ThreadType.MAIN) RpcCallback<SignStatus> callback);
}
