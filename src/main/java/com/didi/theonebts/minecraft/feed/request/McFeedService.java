/*
 * Declares the RPC interface for the feed list: a GET on /minecraft/feed/feedlist that takes its
 * parameters from the options map. The response is parsed by BtsJsonDeserializer into
 * BtsBaseObject, and the callback is marked to run on the main thread.
 */
package com.didi.theonebts.minecraft.feed.request;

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
 * Interception is declared at interface level, so CountryHeaderInterceptor covers getFeedList and
 * any method added to this interface later.
 */
@Interception(CountryHeaderInterceptor.class)
public interface McFeedService extends RpcService {

    @Get
    @Path("/minecraft/feed/feedlist")
    @Deserialization(BtsJsonDeserializer.class)
    Object getFeedList(@QueryParameter("") Map<String, Object> options,
                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);
}
