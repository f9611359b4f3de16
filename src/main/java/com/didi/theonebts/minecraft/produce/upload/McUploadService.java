/*
 * Declares the image upload RPC: a multipart/form-data POST to /minecraft/multimedia/image/upload
 * whose body MultipartSerializer builds from the parameter map, with the JSON reply parsed by
 * BtsJsonDeserializer into McUploadPicModel. CountryHeaderInterceptor is applied to calls of this
 * service. McPicUploadRequest names this method through its service name.
 */
package com.didi.theonebts.minecraft.produce.upload;

import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Interception({CountryHeaderInterceptor.class})
public interface McUploadService extends RpcService{
    @Post(contentType = "multipart/form-data")
    @Path("/minecraft/multimedia/image/upload")
    @Serialization(MultipartSerializer.class)
    @Deserialization(BtsJsonDeserializer.class)
    void uploadImage(@BodyParameter("")Map<String, Object> para, @TargetThread(ThreadType.MAIN) Callback<McUploadPicModel> callback);
}
