/*
 * Declarative RPC interface that the factory turns into a service bound to a base URL. On each
 * method, @Path names the endpoint, @Get or @Post the HTTP method, @Serialization how the map is
 * written and @Deserialization how the JSON reply becomes the callback type.
 * @TargetThread(ThreadType.MAIN) asks for callbacks on the main thread. Each map is bound with an
 * empty parameter name, so its entries are sent as individual parameters.
 */
package com.didi.usercenter.net;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonFormSerializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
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

public interface UserInfoService extends RpcService {
        /**
         * The GET sends the map as query parameters. Its reply is parsed into UserInfo, whose
         * errno UserInfoApi checks.
         */
        @Path("/passenger/getprofile")
        @Get
        @Serialization(value = GsonFormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        void fetchUserInfo(@QueryParameter("") Map<String, String> paramMap, @TargetThread(ThreadType.MAIN) Callback<UserInfo> callback);

        /**
         * The map is sent both as query parameters and as a JSON body. GsonSerializer matches the
         * declared application/json content type.
         */
        @Path("/passenger/updateprofile")
        @Post(contentType = "application/json")
        @Serialization(value = GsonSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        void updateProfile(@QueryParameter("") @BodyParameter("") Map<String, String> paramMap, @TargetThread(ThreadType.MAIN) Callback<UpdateInfoResponse> callback);

        /**
         * Same map in both places as updateProfile, but here FormSerializer form-encodes the body
         * instead of writing JSON.
         */
        @Path("/passenger/profile/setsingleoption")
        @Post
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        void setSingleOption(@QueryParameter("") @BodyParameter("") Map<String, String> paramMap, @TargetThread(ThreadType.MAIN) Callback<UpdateInfoResponse> callback);

}
