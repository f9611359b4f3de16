/*
 * Declares the two GET calls of the passenger publish page, one to price a trip and one to create
 * its order, for the RPC framework to implement. Both share one setup. The path argument fills the
 * {path} template, so one declaration serves whatever path the caller gives. The response is read
 * by BtsResponseDeserializer, and the call goes through the three listed interceptors. The
 * callback runs on the main thread, so its handler may touch views directly.
 */
package com.didi.carmate.publish.psnger.request;

import com.didi.carmate.publish.psnger.model.BtsPubPsngerCreateOrderInfo;
import com.didi.carmate.common.net.deserializer.BtsResponseDeserializer;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didi.carmate.publish.psnger.model.BtsPubPsngerCalCostInfo;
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
 * Requests of the passenger's order publish page; each method name is the getServiceName of its
 * PsngerPubRequest.
 */
public interface IBtsPubPsngerRpcService extends RpcCallbacks {

    /**
     * Prices the trip: param carries the query values and the result arrives as
     * BtsPubPsngerCalCostInfo.
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void btsPubPsngerCalCostRequest(@QueryParameter("") Map<String, Object> param,
                                    @PathParameter("path") String path,
                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPubPsngerCalCostInfo> callback);

    /**
     * Creates the order with the same query and path scheme and delivers
     * BtsPubPsngerCreateOrderInfo to the callback.
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void btsPubPsngerCreateOrderRequest(@QueryParameter("") Map<String, Object> param,
                                    @PathParameter("path") String path,
                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPubPsngerCreateOrderInfo> callback);
}
