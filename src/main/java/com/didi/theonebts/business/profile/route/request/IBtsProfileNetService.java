/*
 * Declares the route endpoints as RPC methods. Each is a GET whose params map is passed as query
 * parameters, and whose JSON reply is parsed by BtsJsonDeserializer into the callback's type. Each
 * callback is targeted at the main thread. CountryHeaderInterceptor is attached to every call
 * through the interface-level annotation. The method names match the getServiceName strings of the
 * request classes in this package.
 */
package com.didi.theonebts.business.profile.route.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.theonebts.business.profile.route.model.BtsRouteEditResult;
import com.didi.theonebts.business.profile.route.model.BtsRouteList;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Interception(CountryHeaderInterceptor.class)
public interface IBtsProfileNetService extends RpcService {

    /**
     * Edit and add share the BtsRouteEditResult reply, which carries the route id.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/user/edit")
    Object modifyRoute(@QueryParameter("") Map<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<BtsRouteEditResult> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/user/add")
    Object addRoute(@QueryParameter("") Map<String, Object> params,
                    @TargetThread(ThreadType.MAIN) Callback<BtsRouteEditResult> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/user/delete")
    Object delRoute(@QueryParameter("") Map<String, Object> params,
                    @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/user/getlist")
    Object getDriverRouteList(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BtsRouteList> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/user/setpushswitch")
    Object setRoutePush(@QueryParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);


    /**
     * Answered through a BtsBaseObject callback, the base type of BtsRouteTimeConfig.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/user/fixedroutetimecontrol")
    Object routeTimeConfig(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * The path is not fixed: the action argument fills the {action} placeholder, so the caller
     * picks the endpoint on each call.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("{action}")
    Object blockUser(@PathParameter("action") String action,
                     @QueryParameter("") Map<String, Object> params,
                     @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

}
