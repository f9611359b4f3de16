/*
 * Stand-in for the wallet's sign-list server calls, made through the RPC library (so at the
 * local backend): the list, the default channel, closing a channel and the auto-pay switches.
 */
package com.didi.payment.wallet.china.signlist.server;

import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Path("/web_wallet/passenger")
public interface SignListService extends RpcService {

    @Post
    @Path("/withholdSignInfo")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getSignStatus(@BodyParameter("") Map<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);

    @Post
    @Path("/setDefaultChannel")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void setDefaultChannel(@BodyParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<RpcBase> callback);

    @Post
    @Path("/withholdCancel")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void cancelSign(@BodyParameter("") Map<String, Object> params,
                    @TargetThread(ThreadType.MAIN) Callback<RpcBase> callback);

    @Post
    @Path("/autoPaySwitch")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void switchAutoPay(@BodyParameter("") Map<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<RpcBase> callback);
}
