/*
 * Declares two GET calls with the same setup that differ only in their answer type: pricing
 * answers with BtsPubDriverCalCostInfo and publishing with BtsPubDriverActiveRouteInfo. Each call
 * takes the whole query as a map and the request's getPathParameter as its one path segment. Each
 * also takes a callback run on the main thread. Both answers pass the three listed interceptors
 * and are parsed by BtsResponseDeserializer.
 */
package com.didi.carmate.publish.driver.request;

import com.didi.carmate.common.model.pub.BtsPubDriverActiveRouteInfo;
import com.didi.carmate.common.net.deserializer.BtsResponseDeserializer;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didi.carmate.publish.driver.model.BtsPubDriverCalCostInfo;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * Requests of the driver's route publish page; each method name is the getServiceName of its
 * DriverPubRequest.
 */
public interface IBtsPubDriverRpcService extends RpcCallbacks {

    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void btsPubDriverCalCostRequest(@QueryParameter("") Map<String, Object> param,
                                    @PathParameter("path") String path,
                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPubDriverCalCostInfo> callback);

    /**
     * Built like the pricing call, but the answer is parsed as the route now active for the
     * driver.
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void btsPubDriverPublishRequest(@QueryParameter("") Map<String, Object> param,
                                    @PathParameter("path") String path,
                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPubDriverActiveRouteInfo> callback);
}
