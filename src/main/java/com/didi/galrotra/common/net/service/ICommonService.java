/*
 * Declares the shared HTTP endpoints as annotated interface methods. Every method parses its
 * response with BtsJsonDeserializer into the model type of its callback. Each takes a whole
 * parameter map: GET methods send it as query parameters and return Object, while uploadImage and
 * passengerRegister POST it as a multipart body and return void. The service names returned by the
 * request classes in this package match method names here.
 */
package com.didi.galrotra.common.net.service;

import com.didi.galrotra.common.h5.model.BtsUploadPicModel;
import com.didi.galrotra.common.h5.model.BtsWeixinToken;
import com.didi.galrotra.common.map.model.BtsHotCities;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsWeixinUserInfo;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.galrotra.common.numsecurity.BtsMaskPhone;
import com.didi.carmate.common.pay.model.BtsPayResult;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.model.BtsPreauth;
import com.didi.carmate.common.push.model.BtsReportPosConfigMsg;
import com.didi.carmate.common.user.BtsUserInfo;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * The country header interceptor is declared once on the interface rather than per method.
 * Callbacks are delivered on the main thread, except saveWeixinRoleSetting, which targets a worker
 * thread.
 */
@Interception(value = CountryHeaderInterceptor.class)
public interface ICommonService extends RpcService {
    /**
     * 获取微信对应的access_token
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/sns/oauth2/access_token")
    @Get
    Object getWeixinToken(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BtsWeixinToken> callback);

    /**
     * 获取微信用户信息
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/sns/userinfo")
    @Get
    Object getWeixinUserInfo(@QueryParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsWeixinUserInfo> callback);

    /**
     * 获取为你推荐的城市
     *
     * @param params   :查询参数
     * @param callback :回调
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("homeapi/common/user/getrecommendcityconfig")
    @Get
    Object getHotCities(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsHotCities> callback);

    /**
     * 设置人脸识别状态
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/innovateapi/facerecogn/setfacerecogn")
    @Get
    Object submitFaceDetect(@QueryParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 图片上传
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("api/user/profile/upload")
    @Post(headers = "User-Agent: OneNet/2.x", contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    void uploadImage(@BodyParameter(value = "") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsUploadPicModel> callback);


    /**
     * 确认安全
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/orderapi/base/user/iamsafe")
    @Get
    Object confirmSafe(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 加价
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/price/passenger/increase")
    @Get
    Object increasePrice(@QueryParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<BtsOrderAddPriceResult> callback);
    /**
     * 获取支付信息
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/pay/user/create")
    @Get
    Object getPrePayNewParams(@QueryParameter("") Map<String, Object> params,
                                  @TargetThread(ThreadType.MAIN) Callback<BtsPrePayParam> callback);

    /**
     * 获取免密支付信息
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/preauth/user/createpreauth")
    @Get
    Object getPreauth(@QueryParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<BtsPreauth> callback);

    /**
     * 获取支付结果
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/pay/user/getstatus")
    @Get
    Object checkOrderPayStatus(@QueryParameter("") Map<String, Object> params,
                                   @TargetThread(ThreadType.MAIN) Callback<BtsPayResult> callback);

    /**
     * 查询免密支付结果
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/preauth/user/getpreauthstatus")
    @Get
    Object queryAuthResult(@QueryParameter("") Map<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<BtsPayResult> callback);


    /**
     * 添加联系人
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/orderapi/base/user/addcontactuser")
    @Get
    Object addContacter(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);


    /**
     * 获取手机号
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/maskphone/getmaskphone")
    @Get
    Object getMaskPhone(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsMaskPhone> callback);

    /**
     * 获取用户信息
     */
    @Path("userapi/user/user/getuserinfo")
    @Deserialization(BtsJsonDeserializer.class)
    @Get
    Object getUserInfo(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsUserInfo> callback);

    /**
     * 获取配置信息
     *
     * @param params 无
     * @param callback 配置信息
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/common/getlocationreportconfig")
    @Get
    Object getReportPosConfig(@QueryParameter("") Map<String, Object> params,
                                      @TargetThread(ThreadType.MAIN) Callback<BtsReportPosConfigMsg> callback);

    /**
     * 乘客注册
     *
     * @param callback :回调
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("comm/api/updateprofile")
    @Post(headers = "User-Agent: OneNet/2.x", contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    void passengerRegister(@BodyParameter(value = "") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * 保存微信角色设置
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("userapi/profile/user/setting")
    @Get
    Object saveWeixinRoleSetting(@QueryParameter("") Map<String, Object> params,
                                     @TargetThread(ThreadType.WORKER) Callback<BtsBaseObject> callback);
    /**
     * 数据上报功能
     *
     * @param params mk_id、type、uid、udid
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/mktapi/market/report/back")
    @Get
    Object misReport(@QueryParameter("") Map<String, Object> params,
                                      @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);

    /**
     * mk运营位接口
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/mktapi/opfields/info/get")
    @Get
    Object syncAppOperationInfo(@QueryParameter("") Map<String, Object> params,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);
}
