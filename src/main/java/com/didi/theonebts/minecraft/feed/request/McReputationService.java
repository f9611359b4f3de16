package com.didi.theonebts.minecraft.feed.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 口碑相关请求
 *
 */
@Interception(CountryHeaderInterceptor.class)
public interface McReputationService extends RpcService {

    /**
     * 理性口碑详情页面
     */
    @Get
    @Path("/minecraft/koubei/rational/getkbdetail")
    @Deserialization(BtsJsonDeserializer.class)
    Object getRationalReputationDetail(@QueryParameter("") Map<String, Object> options,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 理性口碑评论列表页面
     */
    @Get
    @Path("/minecraft/koubei/rational/getcomlist")
    @Deserialization(BtsJsonDeserializer.class)
    Object getRationalReputationCommentList(@QueryParameter("") Map<String, Object> options,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 理性口碑删除评论
     */
    @Post
    @Path("/minecraft/koubei/rational/deletecomment")
    @Deserialization(BtsJsonDeserializer.class)
    Object deleteRationalReputationComment(@QueryParameter("") Map<String, Object> options,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 理性口碑删除口碑
     */
    @Post
    @Path("/minecraft/koubei/rational/deletekb")
    @Deserialization(BtsJsonDeserializer.class)
    Object deleteRationalReputation(@QueryParameter("") Map<String, Object> options,
                                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 理性口碑点赞口碑
     */
    @Post
    @Path("/minecraft/koubei/rational/praise")
    @Deserialization(BtsJsonDeserializer.class)
    Object praiseRationalReputation(@QueryParameter("") Map<String, Object> options,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 理性口碑对口碑进行评论
     */
    @Post
    @Path("/minecraft/koubei/rational/comment")
    @Deserialization(BtsJsonDeserializer.class)
    Object commentOnRationalReputation(@QueryParameter("") Map<String, Object> options,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 理性口碑点赞评论
     */
    @Post
    @Path("/minecraft/koubei/rational/praisecom")
    @Deserialization(BtsJsonDeserializer.class)
    Object praiseRationalReputationComment(@QueryParameter("") Map<String, Object> options,
                                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑详情页面
     */
    @Get
    @Path("/minecraft/koubei/sensible/getkbdetail")
    @Deserialization(BtsJsonDeserializer.class)
    Object getSensibleReputationDetail(@QueryParameter("") Map<String, Object> options,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑评论列表页面
     */
    @Get
    @Path("/minecraft/koubei/sensible/getcomlist")
    @Deserialization(BtsJsonDeserializer.class)
    Object getSensibleReputationCommentList(@QueryParameter("") Map<String, Object> options,
                                            @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑删除评论
     */
    @Post
    @Path("/minecraft/koubei/sensible/deletecomment")
    @Deserialization(BtsJsonDeserializer.class)
    Object deleteSensibleReputationComment(@QueryParameter("") Map<String, Object> options,
                                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑删除口碑
     */
    @Post
    @Path("/minecraft/koubei/sensible/deletekb")
    @Deserialization(BtsJsonDeserializer.class)
    Object deleteSensibleReputation(@QueryParameter("") Map<String, Object> options,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑点赞口碑
     */

    @Post
    @Path("/minecraft/koubei/sensible/praise")
    @Deserialization(BtsJsonDeserializer.class)
    Object praiseSensibleReputation(@QueryParameter("") Map<String, Object> options,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑对口碑进行评论
     */
    @Post
    @Path("/minecraft/koubei/sensible/comment")
    @Deserialization(BtsJsonDeserializer.class)
    Object commentOnSensibleReputation(@QueryParameter("") Map<String, Object> options,
                                       @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 感性口碑点赞评论
     */
    @Post
    @Path("/minecraft/koubei/sensible/praisecom")
    @Deserialization(BtsJsonDeserializer.class)
    Object praiseSensibleReputationComment(@QueryParameter("") Map<String, Object> options,
                                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 关注口碑作者
     */
    @Post
    @Path("/minecraft/relation/follow/followuser")
    @Deserialization(BtsJsonDeserializer.class)
    Object followReputationAuthor(@QueryParameter("") Map<String, Object> options,
                                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);
}
