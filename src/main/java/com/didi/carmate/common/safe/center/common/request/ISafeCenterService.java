/*
 * Declares the two GET endpoints of the safety centre, one for ball data and one for panel data.
 * Each takes the request's parameters as a query map and returns its model through a callback,
 * parsed by BtsJsonDeserializer and delivered on the main thread.
 */
package com.didi.carmate.common.safe.center.common.request;

import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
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
 * 安全中心接口：安全球的展示数据、安全面板的数据。
 */
public interface ISafeCenterService extends RpcService {

    /**
     * The empty QueryParameter name puts each entry of the map into the query string under its own
     * key.
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("beatles/safety/center/ball")
    @Get
    Object getSafeBall(@QueryParameter("") Map<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<BtsSafeCenterBallModel> callback);

    /**
     * Delivers its result on the main thread like getSafeBall, so callers can update views and
     * LiveData directly.
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("beatles/safety/center/panel")
    @Get
    Object getSafePanel(@QueryParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<BtsSheroListModel> callback);
}
