package com.didi.theonebts.business.main.request;

import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeData;
import com.didi.theonebts.business.main.model.BtsHomeDriverData;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsHomePsgData;
import com.didi.theonebts.business.main.model.BtsTodoPayOrder;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 首页相关请求
 */
@Interception(CountryHeaderInterceptor.class)
public interface IBtsHomeService extends RpcService {
    /**
     * 司机端首页信息
     *
     * @param params 请求参数
     * @param callback 回调
     * @return 可取消
     */
    @Post
    @Path("homeapi/home/driver/driverhomev2")
    @Interception(HomeParamInterceptor.class)
    @Deserialization(BtsJsonDeserializer.class)
    Object getHomeDriverInfo(@BodyParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsHomeDriverData> callback);

    /**
     * 乘客端首页信息
     *
     * @param params 请求参数
     * @param callback 回调
     * @return 可取消
     */
    @Post
    @Path("homeapi/home/passenger/passengerhomev2")
    @Interception(HomeParamInterceptor.class)
    @Deserialization(BtsJsonDeserializer.class)
    Object getHomePassengerInfo(@BodyParameter("") Map<String, Object> params,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsHomePsgData> callback);


    /**
     * 知味间首页
     *
     * @param params 请求参数
     * @param callback 回调
     * @return 可取消
     */
    @Post
    @Path("homeapi/home/user/blordhome")
    @Interception(HomeParamInterceptor.class)
    @Deserialization(BtsJsonDeserializer.class)
    Object getBlordHomeInfo(@BodyParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<BtsBlordHomeData> callback);

    /**
     * 获取banner数据，协议相关信息
     */
    @Get
    @Path("homeapi/common/user/getconfiguration")
    @Deserialization(BtsJsonDeserializer.class)
    Object getConfiguration(@QueryParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<BtsConfiguration> callback);

    /**
     * 司机单笔实单模式 获取待支付订单
     *
     * @param params 请求参数
     * @param callback 回调
     * @return 可取消
     */
    @Get
    @Path("orderapi/base/user/remindlist")
    @Deserialization(BtsJsonDeserializer.class)
    Object getUnsolvedOrderList(@QueryParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsTodoPayOrder> callback);

    /**
     * 根据role，获取 "补充推荐的起点"
     */
    @Get
    @Path("homeapi/common/passenger/gethomeguesspoi")
    @Deserialization(BtsJsonDeserializer.class)
    Object getHomeGuessPoi(@QueryParameter("") Map<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<BtsHomeGuessPoiModel> callback);
}
