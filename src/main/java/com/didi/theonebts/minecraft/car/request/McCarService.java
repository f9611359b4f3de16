/*
 * Declares the three GET endpoints behind the car series screens as RPC methods. Each request
 * class names one of them through getServiceName, so renaming a method here cuts off the matching
 * request. Every call passes its parameters as a query map, decodes the JSON body with
 * BtsJsonDeserializer and targets its callback at the main thread. The interface-level
 * CountryHeaderInterceptor applies to all three calls.
 */
package com.didi.theonebts.minecraft.car.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Interception(CountryHeaderInterceptor.class)
public interface McCarService extends RpcService {

    @Deserialization(value = BtsJsonDeserializer.class)
    @Get
    @Path("/minecraft/vehicle/series/getdetail")
    Object getCarSeriesDetail(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    @Deserialization(value = BtsJsonDeserializer.class)
    @Get
    @Path("/minecraft/koubei/rational/getkblist")
    Object getCarKbList(@QueryParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    @Deserialization(value = BtsJsonDeserializer.class)
    @Get
    @Path("/minecraft/vehicle/series/getalbum")
    Object getCarGalleryList(@QueryParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

}
