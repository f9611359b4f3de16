/*
 * Stand-in for the payment SDK's card-sign service: the pay server's withhold calls, made through
 * the RPC library (so at the local backend). The sign itself belongs to a billing service; the
 * local backend answers it unsigned.
 */
package com.didi.sdk.payment.creditcard.service;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * Declares four form-encoded POST calls whose whole params map forms the body; each answer is
 * parsed with Gson into the callback's type and handed back on the main thread.
 */
@Path("/web_wallet/passenger")
public interface CreditCardService extends RpcService {

    @Post
    @Path("/withholdSign")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void signCard(@BodyParameter("") HashMap<String, Object> params,
                  @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

    @Post
    @Path("/withholdPollingQuery")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void querySignStatus(@BodyParameter("") HashMap<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);

    @Post
    @Path("/withhold/v1/channel/key/query")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryPublicKey(@BodyParameter("") HashMap<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<PublicKeyInfo> callback);

    @Post
    @Path("/passenger/withhold/code/verify")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void verifyCard(@BodyParameter("") HashMap<String, Object> params,
                    @TargetThread(ThreadType.MAIN) Callback<RpcBase> callback);
}
