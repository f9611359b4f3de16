/*
 * Declares the two GET endpoints of the topic feature for the RPC framework: one for a topic's
 * details and one for a page of reputation entries under a topic. Every call goes through
 * CountryHeaderInterceptor, and BtsJsonDeserializer decodes each response. Results arrive on the
 * main thread, so callbacks may touch views directly. Each method takes its query as one map,
 * which @QueryParameter("") sends as the query parameters, and returns the framework's handle for
 * the call.
 */
package com.didi.theonebts.minecraft.topic.request;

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
public interface McTopicService extends RpcService {
    // 获取专题详情
    @Deserialization(BtsJsonDeserializer.class)
    @Path("minecraft/koubei/sensible/gettopic")
    @Get
    Object getTopicDetail(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    // 获取专题下的口碑列表
    /**
     * @param params topic_id 话题详情id
     *               last_kb_id 游标 上次获取的kb下标
     *               limit 查询个数
     * @param callback 获得服务端返回的McFeedList
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/minecraft/koubei/sensible/getkblist")
    @Get
    Object getTopicReputationList(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);
}
