/*
 * Declares the reverse geocode GET request through annotations, with Gson reading its answer into
 * a ReverseResult.
 */
package com.didi.sdk.map.walknavi.reversegeotop;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * 逆地理服务
 */
public interface RpcServiceReverse extends RpcService {

    /**
     * Sends a GET to the /reverse path with params as the query. The callback runs on the main
     * thread, so its handler may update views directly.
     */
    @Get
    @Path("/reverse")
    @Deserialization(GsonDeserializer.class)
    void fetchReverseLocation(@QueryParameter("") HashMap<String, Object> params,
                              @TargetThread(ThreadType.MAIN) RpcService.Callback<ReverseResult> callback);
}
