/*
 * Declares the remote calls that send a recorded audio file and its order data to a server: two
 * multipart uploads, one sending a ticket and one a token, plus a plain POST that reports
 * sensitive words. Each method returns void and takes a Callback as its last parameter, typed with
 * UploadResponse. The GsonDeserializer annotation marks that response for parsing from JSON. Both
 * uploads carry the same file and timing fields, so a new field usually has to be added to both.
 */
package com.didi.sdk.audiorecorder.net;

import com.didi.sdk.audiorecorder.model.UploadResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.File;

/**
 * RPC service for uploading recorded audio.
 */
public interface UploadAudioService extends RpcService {

    /**
     * Fields marked QueryParameter go in the query, while the file and the caller, business_id and
     * extra_info fields are body parts encoded by MultipartSerializer. The file_size and
     * voice_length values are supplied by the caller as separate arguments.
     */
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class) @Post(contentType = "multipart/form-data")  void driverUpload(
            @QueryParameter("ticket") String ticket,
            @QueryParameter("oids") String oids,
            @QueryParameter("utc_offset") int utcOffset,
            @BodyParameter("voice_file") File voiceRoom,
            @QueryParameter("file_size") long filSize,
            @QueryParameter("voice_length") long voiceLength,
            @QueryParameter("start_time") String startTime,
            @QueryParameter("end_time") String endTime,
            @BodyParameter("caller")String caller,
            @BodyParameter("business_id") String businessId,
            @BodyParameter("extra_info") String extraInfo,
            @QueryParameter("encrypt_key") String encryptkey,
            Callback<UploadResponse> callback);


    /**
     * Same multipart layout as driverUpload, but it sends a token query parameter instead of
     * ticket, names the order field oid rather than oids, and adds a lang query parameter.
     */
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class) @Post(contentType = "multipart/form-data")  void passengerUpload(
            @QueryParameter("token") String token,
            @QueryParameter("oid") String oids,
            @QueryParameter("utc_offset") int utcOffset,
            @BodyParameter("voice_file") File voiceRoom,
            @QueryParameter("file_size") long filSize,
            @QueryParameter("voice_length") long voiceLength,
            @QueryParameter("start_time") String startTime,
            @QueryParameter("end_time") String endTime,
            @QueryParameter("lang")String language,
            @BodyParameter("caller")String caller,
            @BodyParameter("business_id") String businessId,
            @BodyParameter("extra_info") String extraInfo,
            @QueryParameter("encrypt_key") String encryptkey,
            Callback<UploadResponse> callback);


    /**
     * This call has no Serialization annotation and no file. Every field is therefore a query
     * parameter, including caller, business_id and extra_info, which the uploads send as body
     * parts.
     */
    @Deserialization(GsonDeserializer.class) @Post void submitVoiceSensitiveWords(
            @QueryParameter("ticket") String ticket,
            @QueryParameter("oids") String orderId,
            @QueryParameter("business_id") String business_id,
            @QueryParameter("caller") String caller,
            @QueryParameter("lang") String lang,
            @QueryParameter("sensitive_words") String sensitiveWord,
            @QueryParameter("extra_info") String extra_info,
            Callback<UploadResponse> callback);

}
