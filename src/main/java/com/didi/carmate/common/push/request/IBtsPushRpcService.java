package com.didi.carmate.common.push.request;

import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.net.deserializer.BtsResponseDeserializer;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 推送相关的请求：新邀请推送回执与订单消息。与 CommonGeneratedRpcService 的同名方法一致
 * （那个生成的服务还在等其他模块的 model，推送的请求先走这里）。
 */
public interface IBtsPushRpcService extends RpcCallbacks {

    /**
     * 订单消息（详情页消息栏）
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsMsgRequest(@QueryParameter("") Map<String, Object> param,
                       @PathParameter("path") String path,
                       @TargetThread(ThreadType.MAIN) RpcCallback<BtsNoticeModel> callback);

    /**
     * 新邀请接单rpc回执接口
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsNewInvitePushReceiptRequest(@QueryParameter("") Map<String, Object> param,
                                        @PathParameter("path") String path,
                                        @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);
}
