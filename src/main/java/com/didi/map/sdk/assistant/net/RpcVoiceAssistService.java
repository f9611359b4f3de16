/*
 * Declares the voice assistant's remote calls as three JSON endpoints under the
 * /VoiceAssistantService path. Each call sends one map as query parameters and another, serialized
 * with Gson, as the request body, then hands the Gson-deserialized reply to an RpcCallback on the
 * main thread. Every request passes through UrlRpcInterceptorV2 and is sent by RootCATransporter,
 * as the annotations on the interface set.
 */
package com.didi.map.sdk.assistant.net;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.bubble.BubbleContent;
import com.didi.map.sdk.assistant.net.listening.ListeningContent;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interceptor;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transport;

import java.util.Map;

/**
 * 语音助手服务类
 */
@Interceptor(value = UrlRpcInterceptorV2.class)
@Path(value = "/VoiceAssistantService")
@Transport(transporter = RootCATransporter.class)
public interface RpcVoiceAssistService extends RpcCallbacks {

    @Deserialization(value = GsonDeserializer.class)
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/GetAction")
    @ContentType(value = "application/json")
    void getAction(
            @QueryParameter(value = "") Map<String, Object> headers,
            @BodyParameter(value = "") Map<String, Object> param,
            @TargetThread(value = ThreadType.MAIN) RpcCallbacks.RpcCallback<ActionResult> callback);

    /**
     * Same pattern as getAction, at /GetTips/Listening. The reply is parsed as a ListeningContent
     * and delivered on the main thread, so the callback may touch UI directly.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/GetTips/Listening")
    @ContentType(value = "application/json")
    void getTipsReadyToListening(
            @QueryParameter(value = "") Map<String, Object> extras,
            @BodyParameter(value = "") Map<String, Object> param,
            @TargetThread(value = ThreadType.MAIN) RpcCallbacks.RpcCallback<ListeningContent> callback);

    /**
     * Same pattern at /GetTips/Bubble, with the reply parsed as a BubbleContent.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Serialization(value = GsonSerializer.class)
    @Path(value = "/GetTips/Bubble")
    @ContentType(value = "application/json")
    void getTipsBubble(
            @QueryParameter(value = "") Map<String, Object> extras,
            @BodyParameter(value = "") Map<String, Object> param,
            @TargetThread(value = ThreadType.MAIN) RpcCallbacks.RpcCallback<BubbleContent> callback);

}
