/*
 * Declares the GET endpoint behind getSugPoiList. Parameters arrive as a query map,
 * BtsJsonDeserializer turns the body into BtsSugCityPois, and the callback runs on the main
 * thread.
 */
package com.didi.galrotra.common.map.sug;

import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface IBtsSugRpcService extends RpcService {
    /**
     * BtsSugPortPoiRequest.getServiceName returns this method's name.
     */
    @Get
    @Path("/innovateapi/location/getstationairportpoi")
    @Deserialization(BtsJsonDeserializer.class)
    Object getSugPoiList(@QueryParameter("") Map<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<BtsSugCityPois> callback);
}
