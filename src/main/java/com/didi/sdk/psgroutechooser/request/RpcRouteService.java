/*
 * Declares three HTTP calls of the multi-route service for the RPC framework to implement:
 * fetching an order's routes, submitting the chosen route and syncing the active one. Each call
 * takes a loose map of parameters and decodes the reply with Gson into a RouteServiceResponse. The
 * framework hands that reply to the callback on the main thread, so callbacks may touch views
 * directly.
 */
package com.didi.sdk.psgroutechooser.request;

import com.didi.sdk.psgroutechooser.bean.route.RouteServiceResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonFormSerializer;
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

import java.util.HashMap;

/**
 * 多路线服务：查询订单的可选路线，提交乘客选中的路线，同步当前生效的路线
 */
public interface RpcRouteService extends RpcService {

    @Get
    @Path("/multiroute/routes")
    @Deserialization(GsonDeserializer.class)
    void getRoutes(@QueryParameter("") HashMap<String, Object> params,
                   @TargetThread(ThreadType.MAIN) RpcService.Callback<RouteServiceResponse> callback);

    /**
     * Unlike getRoutes, params is form-encoded by GsonFormSerializer into the POST body.
     */
    @Post
    @Path("/multiroute/select")
    @Serialization(GsonFormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void selectRoute(@BodyParameter("") HashMap<String, Object> params,
                     @TargetThread(ThreadType.MAIN) RpcService.Callback<RouteServiceResponse> callback);

    /**
     * Same encoding and reply type as selectRoute; only the path differs.
     */
    @Post
    @Path("/multiroute/sync")
    @Serialization(GsonFormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void syncRoute(@BodyParameter("") HashMap<String, Object> params,
                   @TargetThread(ThreadType.MAIN) RpcService.Callback<RouteServiceResponse> callback);
}
