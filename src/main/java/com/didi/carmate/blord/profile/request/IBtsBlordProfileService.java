/*
 * Declares the RPC call that fetches profile data: a GET to innovateapi/user/getmy with the
 * caller's map bound through an empty-named query parameter. The response is parsed by
 * BtsJsonDeserializer into BtsBlordProfileData, and the callback is delivered on the main thread.
 */
package com.didi.carmate.blord.profile.request;

import com.didi.carmate.blord.profile.model.BtsBlordProfileData;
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
 * Interception is declared on the interface, so every method added here also passes through
 * CountryHeaderInterceptor.
 */
@Interception(CountryHeaderInterceptor.class)
public interface IBtsBlordProfileService extends RpcService {

    @Get
    @Path("innovateapi/user/getmy")
    @Deserialization(value = BtsJsonDeserializer.class)
    Object getBlordProfileData(@QueryParameter("") Map<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<BtsBlordProfileData> callback);
}
