/*
 * Declares the HTTP service used to send push cards.
 */
package com.didi.galrotra.common.im;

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

/**
 * Every call through this service passes through CountryHeaderInterceptor before it is sent.
 */
@Interception(CountryHeaderInterceptor.class)
public interface IBtsIMRpcService extends RpcService {
    /**
     * A GET to innovateapi/im/pushcard whose query string comes from the map entries. The response
     * is parsed by BtsJsonDeserializer into BtsBaseObject and delivered to the callback on the
     * main thread.
     */
    @Get
    @Path("innovateapi/im/pushcard")
    @Deserialization(value = BtsJsonDeserializer.class)
    Object pushCardImpl(@QueryParameter(value = "") Map<String, Object> map,
                     @TargetThread(value = ThreadType.MAIN) Callback<BtsBaseObject> callback);

}
