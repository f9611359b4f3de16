/*
 * Declares the walk line GET request through annotations, with Gson reading its answer into a
 * DidiWalkLineResult.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.sdk.map.walknavi.didiwalkline.entity.DidiWalkLineResult;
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
 * 自研步行线路服务
 */
public interface RpcServiceWalkLine extends RpcService {

    /**
     * Sends a GET to the /walkline path with params as the query. The callback runs on the main
     * thread, so its handler may update views directly.
     */
    @Get
    @Path("/walkline")
    @Deserialization(GsonDeserializer.class)
    void fetchDidiWalkLine(@QueryParameter("") HashMap<String, Object> params,
                           @TargetThread(ThreadType.MAIN) RpcService.Callback<DidiWalkLineResult> callback);
}
