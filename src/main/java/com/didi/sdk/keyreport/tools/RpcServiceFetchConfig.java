/*
 * Declares the RPC for the report panel's configuration: a GET to /reportconfig whose query
 * parameters come from the given map, with the reply parsed by Gson into ItemConfigs and delivered
 * on the main thread.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.sdk.keyreport.unity.fromserver.ItemConfigs;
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
 * 上报面板配置服务：按城市、入口页与业务取面板的配置
 */
public interface RpcServiceFetchConfig extends RpcService {

    /**
     * The map is a raw type, so the compiler checks neither keys nor value types.
     */
    @Get
    @Path("/reportconfig")
    @Deserialization(GsonDeserializer.class)
    void fetchConfig(@QueryParameter("") HashMap params,
                     @TargetThread(ThreadType.MAIN) RpcService.Callback<ItemConfigs> callback);
}
