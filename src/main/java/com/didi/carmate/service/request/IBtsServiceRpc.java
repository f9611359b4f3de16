/*
 * Declares the three GET endpoints used by the request specs in this package, each keyed by method
 * name and path. Each takes a map of query parameters and a callback that the TargetThread
 * annotation directs to the main thread. BtsJsonDeserializer parses each response into the
 * callback's type.
 */
package com.didi.carmate.service.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.carmate.service.model.ServiceResult;
import com.didi.carmate.service.model.ServiceThirdPartyResult;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface IBtsServiceRpc extends RpcService {

    @Get
    @Path("homeapi/home/driver/driversrvhome")
    @Deserialization(BtsJsonDeserializer.class)
    Object blordServiceGet(@QueryParameter("") Map<String, Object> pathParameter,
                           @TargetThread(ThreadType.MAIN) Callback<ServiceResult> callback);

    @Get
    @Path("homeapi/home/driver/driversrvhomemore")
    @Deserialization(BtsJsonDeserializer.class)
    Object blordServiceThirdPartGet(@QueryParameter("") Map<String, Object> pathParameter,
                                    @TargetThread(ThreadType.MAIN) Callback<ServiceThirdPartyResult> callback);

    /**
     * Only the base response type is requested here, so the report reply carries no
     * service-specific fields.
     */
    @Get
    @Path("homeapi/home/driver/click")
    @Deserialization(BtsJsonDeserializer.class)
    Object blordServiceReportAction(@QueryParameter("") Map<String, Object> pathParameter,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);


}
