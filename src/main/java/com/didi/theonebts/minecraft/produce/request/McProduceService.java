package com.didi.theonebts.minecraft.produce.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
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
 * 发表相关Rpc Service
 *
 ***/
@Interception(value = {CountryHeaderInterceptor.class})
public interface McProduceService extends RpcService {

    /**
     * 上传图片
     *
     * @param param    参数
     * @param callback 回调
     * @return 请求对象
     */
    @Post
    @Path("/minecraft/multimedia/image/upload")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object uploadPictures(@BodyParameter("") Map<String, Object> param,
                          @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 更新相应的kbid,将上传成功的景色，频道，位置信息更新到服务器
     *
     * @param param    参数
     * @param callback 回调
     */
    @Post
    @Path("/minecraft/koubei/sensible/updatekb")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object senseKbUpdate(@BodyParameter("") Map<String, Object> param,
                         @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 更新车主口碑说说内容
     * @param param   参数
     * @param callback   回调
     */
    @Post
    @Path("/minecraft/koubei/rational/driverupdatekb")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object drivePublicPraiseUpdate(@BodyParameter("") Map<String,Object> param,
                                   @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject > callback);


    /**
     * 获取车主端口碑发表配置信息
     * @param param    参数
     * @param callback   回调
     */
    @Get
    @Path("/minecraft/koubei/rational/getdriverpubconf")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object driverPublishConfig(@QueryParameter("")Map<String,Object> param,
                                    @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);


    /**
     * 车主口碑说说发表
     * @param param   参数
     * @param callback   回调
     */
    @Post
    @Path("/minecraft/koubei/rational/driverpublish")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object drivePublicPraisePublish(@BodyParameter("") Map<String,Object> param,
                                    @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);


    /**
     * 发表口碑说说
     *
     * @param param    参数
     * @param callback 回调
     */
    @Post
    @Path("/minecraft/koubei/sensible/publish")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object senseKbPublish(@BodyParameter("") Map<String, Object> param,
                          @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 说说预发表接口
     *
     * @param param    参数
     * @param callback 回调
     */
    @Post
    @Path("/minecraft/koubei/base/prepublish")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object prePublish(@BodyParameter("") Map<String, Object> param,
                          @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);






    /**
     * 获取游客端发表配置信息
     * @param param
     * @param callback
     */
    @Get
    @Path("/minecraft/koubei/rational/getpassengerpubconf")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object passengerPublishConfig(@QueryParameter("")Map<String,Object> param,
                                    @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);

    /**
     * 游客端口碑说说发表
     * @param param
     * @param callback
     */
    @Post
    @Path("/minecraft/koubei/rational/passengerpublish")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object passengerPublish(@BodyParameter("") Map<String,Object> param,
                                @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);

    /**
     * 游客端口碑说说更新
     * @param param
     * @param callback
     */
    @Post
    @Path("/minecraft/koubei/rational/passengerupdatekb")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object passengerUpdate(@BodyParameter("")Map<String,Object> param,
                           @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject> callback);


    /**
     * 获取游客端口碑说说发表时的推荐车型和推荐频道
     * @param param
     * @param callback
     */
    @Get
    @Path("/minecraft/koubei/base/publishsquare")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object getRecommendTopicAndCarPic(@QueryParameter("")Map<String, Object> param,
                                      @TargetThread(ThreadType.MAIN)Callback<BtsBaseObject>callback);

    /**
     * 获取口碑说说详情页面信息
     * @param param    参数
     * @param callback  回调
     */
    @Post
    @Path("/minecraft/koubei/sensible/getkbdetail")
    @Deserialization(value = { BtsJsonDeserializer.class })
    Object senseKbDetail(@BodyParameter("") Map<String, Object> param,
                         @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);



    /**
     * 获取游客行程车型信息
     *
     * @param param
     * @param callback
     */
    @Get
    @Path("/minecraft/koubei/rational/getpassordercars")
    @Deserialization(value = {BtsJsonDeserializer.class})
    Object getPassengerJourneyList(@QueryParameter("") Map<String, Object> param,
                                   @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);


}
