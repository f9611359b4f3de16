/*
 * Declares the RPC for one event's vote detail: a GET to /eventvote/detail with the map's entries
 * as query parameters, and the reply parsed by Gson into EventVoteDetail and handed to a callback
 * marked to run on the main thread.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * 路况事件投票服务：取一条已上报事件的详情，供用户确认或否认
 */
public interface RpcServiceEventVote extends RpcService {

    /**
     * The callback gets either the parsed result in onSuccess or an IOException in onFailure.
     */
    @Get
    @Path("/eventvote/detail")
    @Deserialization(GsonDeserializer.class)
    void fetchEventVoteDetail(@QueryParameter("") HashMap<String, Object> params,
                              @TargetThread(ThreadType.MAIN) RpcService.Callback<EventVoteDetail> callback);
}
