package com.didi.theonebts.minecraft.profile.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 车咖用户个人页
 */
public interface McProfileService extends RpcService {
    // 获取用户个人页信息
    @Get
    @Path("/minecraft/usercenter/works/profile")
    @Deserialization(BtsJsonDeserializer.class)
    Object getProfileInfo(@QueryParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);

    // 获取用户视频列表
    @Get
    @Path("/minecraft/usercenter/works/getworks")
    @Deserialization(BtsJsonDeserializer.class)
    Object getProfileFeeds(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);
}
