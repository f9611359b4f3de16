/*
 * Declares the alarm HTTP endpoints as an RPC interface whose implementation the foundation RPC
 * library builds. Each call is asynchronous and reports either an AlarmResponse parsed with Gson
 * or an IOException through its Callback. Most calls are GET requests with form-serialized query
 * parameters, while the upload posts multipart form data. The signature arrives ready-made in the
 * sign argument, and longitude is declared before latitude, so argument order at each call site
 * must match.
 */
package com.didi.sdk.onealarm.net;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.File;

/**
 * 报警、取消报警、上传报警录音以及查询是否有未结束的报警
 */
public interface AlarmService extends RpcService {

    /**
     * Sends the order id, the regular token together with daijiaToken and daijiaPid, the position
     * and the client's network, channel, version, map type and device id as query parameters.
     */
    @Get
    @Path("/passenger/alarm")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void alarm(@QueryParameter("product") int product,
               @QueryParameter("oid") String oid,
               @QueryParameter("token") String token,
               @QueryParameter("daijiaToken") String daijiaToken,
               @QueryParameter("daijiaPid") String daijiaPid,
               @QueryParameter("sign") String sign,
               @QueryParameter("lng") float lng,
               @QueryParameter("lat") float lat,
               @QueryParameter("lang") String language,
               @QueryParameter("networkType") String networkType,
               @QueryParameter("channel") String channel,
               @QueryParameter("appversion") String appversion,
               @QueryParameter("maptype") String maptype,
               @QueryParameter("imei") String imei,
               Callback<AlarmResponse> callback);

    /**
     * Cancels by order id and token only, with no position or client details.
     */
    @Get
    @Path("/passenger/cancelalarm")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void cancelAlarm(@QueryParameter("oid") String oid,
                     @QueryParameter("token") String token,
                     @QueryParameter("sign") String sign,
                     @QueryParameter("lang") String language,
                     Callback<AlarmResponse> callback);

    /**
     * The audio file is the only body part, named alarmaudio; every other value, the timestamp
     * included, still goes as a query parameter.
     */
    @Post(contentType = "multipart/form-data")
    @Path("/passenger/alarmupload")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void alarmupload(@QueryParameter("oid") String oid,
                     @QueryParameter("token") String token,
                     @QueryParameter("imei") String imei,
                     @QueryParameter("timestamp") long timestamp,
                     @QueryParameter("sign") String sign,
                     @QueryParameter("lng") float lng,
                     @QueryParameter("lat") float lat,
                     @BodyParameter("alarmaudio") File file,
                     @QueryParameter("lang") String language,
                     Callback<AlarmResponse> callback);

    /**
     * Needs no order id; the token alone identifies the caller.
     */
    @Get
    @Path("/passenger/isalarming")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void isAlarming(@QueryParameter("token") String token,
                    @QueryParameter("sign") String sign,
                    @QueryParameter("lang") String language,
                    Callback<AlarmResponse> callback);

    /**
     * Same parameters as alarm plus callTo; callContact passes the number exactly as given, with
     * any emg_ prefix kept.
     */
    @Get
    @Path("/safe/emergencyCall")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void emergencyCall(@QueryParameter("product") int product,
                       @QueryParameter("oid") String oid,
                       @QueryParameter("token") String token,
                       @QueryParameter("daijiaToken") String daijiaToken,
                       @QueryParameter("daijiaPid") String daijiaPid,
                       @QueryParameter("sign") String sign,
                       @QueryParameter("lng") float lng,
                       @QueryParameter("lat") float lat,
                       @QueryParameter("lang") String language,
                       @QueryParameter("callTo") String phoneNumber,
                       @QueryParameter("networkType") String networkType,
                       @QueryParameter("channel") String channel,
                       @QueryParameter("appversion") String appversion,
                       @QueryParameter("maptype") String maptype,
                       @QueryParameter("imei") String imei,
                       Callback<AlarmResponse> callback);



}
