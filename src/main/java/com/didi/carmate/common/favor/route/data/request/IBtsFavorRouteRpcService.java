/*
 * RPC interface behind the two favorite-route requests. Each method is a GET whose query string
 * comes from the params map and whose JSON response is parsed by BtsJsonDeserializer. The callback
 * is declared to run on the main thread.
 */
package com.didi.carmate.common.favor.route.data.request;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsDrvFavorRouteListInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 车主常用路线接口：列表与删除。
 */
public interface IBtsFavorRouteRpcService extends RpcService {

    /**
     * GET beatles/driver/favor_route/list returns a BtsDrvFavorRouteListInfo.
     * BtsDrvFavorRouteViewModel posts it with LiveData.setValue, which is only valid on the main
     * thread, so the MAIN target thread is required.
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("beatles/driver/favor_route/list")
    @Get
    Object favorRouteList(@QueryParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<BtsDrvFavorRouteListInfo> callback);

    /**
     * GET beatles/driver/favor_route/delete receives route_ids through params and returns only a
     * BtsBaseObject.
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("beatles/driver/favor_route/delete")
    @Get
    Object favorRouteDelete(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);
}
