/*
 * Declares the remote calls behind the order and trip detail screens, one method per server
 * endpoint, described entirely by annotations. Each call takes a map whose entries become the
 * query parameters, or for reportSafetyEvent a form-encoded POST body. It hands back an Object and
 * delivers the JSON reply, parsed by BtsJsonDeserializer, to a typed Callback. Nearly every
 * callback runs on the main thread; getOrderWindowTime and reportOrderDuration run theirs on a
 * worker thread, so their handlers must not touch views directly. psgGetInviteInfo is the one call
 * whose whole endpoint path comes from the caller, through its path parameter, rather than from a
 * fixed @Path.
 */
package com.didi.galrotra.detail.net;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.carmate.detail.func.safety.model.BtsSafetyAlert;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.net.model.BtsCheckTimeResp;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.carmate.detail.net.model.BtsOrderDriverStriveResult;
import com.didi.carmate.detail.net.model.BtsOrderWindowTime;
import com.didi.carmate.detail.net.model.BtsPsgAddO2OPriceCheck;
import com.didi.carmate.detail.net.model.BtsRouteDistance;
import com.didi.carmate.detail.net.model.BtsSafeModeResult;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * Naming CountryHeaderInterceptor on the interface puts it in the request chain of every method
 * below, so a newly added endpoint gets it without an annotation of its own. Extending RpcService
 * is what marks this interface as a service definition for the RPC library.
 */
@Interception(value = {CountryHeaderInterceptor.class})
public interface IBtsDetailRpcService extends RpcService {

    /**
     * 乘客取消邀请行程
     *
     * @param params           邀约取消参数
     * @param callBackInMainTh callback
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/cancel")
    Object psgInviteCancel(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 获取订单信息(乘客）
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/getinfo")
    Object getOrderInfoForPsg(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);


    /**
     * 获取订单信息(司机）
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/driver/getinfo")
    Object getOrderInfoForDriver(@QueryParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    /**
     * 获取半自动订单司机详情
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/passenger/routedetail")
    Object getDriverDetailForPsnger(@QueryParameter("") Map<String, Object> params,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    /**
     * 获取邀请信息（司机）
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("api/invite/driver/getinfo")
    Object d2p4dInviteInfo(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    /**
     * 获取帮他人下单 邀约单详情
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("{psgInviteInfo}")
    Object psgGetInviteInfo(@PathParameter("psgInviteInfo") String pathStr,
                            @QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    // Asks the server to remind about payment on an order through the driver remindpay endpoint,
    // and returns a BtsBaseAlertInfoObject to the main thread. This path and ctrlSafeAssistant's
    // begin with a slash while the others here do not; how the two forms resolve against the base
    // address is up to the RPC library, so keep the existing form when editing.
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/orderapi/base/driver/remindpay")
    Object remindPay(@QueryParameter("") Map<String, Object> params,
                     @TargetThread(ThreadType.MAIN) Callback<BtsBaseAlertInfoObject> callBackInMainTh);

    /**
     * 乘客上车接口
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/geton")
    Object underLinePay(@QueryParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 乘客主动确认到达
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/confirmarrive")
    Object psgConfirmArrive(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsBaseAlertInfoObject> callBackInMainTh);

    /**
     * 乘客确认到达时垫付
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/price/user/remit")
    Object remitOrderPay(@QueryParameter("") Map<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 实时-半自动乘客同意接单
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/automatch/passenger/accept")
    Object psgConfirmAutoOrder(@QueryParameter("") Map<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<BtsInviteResult> callBackInMainTh);

    /**
     * 乘客同意拼车邀请
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("api/invite/passenger/accept")
    Object psgAcceptInvite(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsInviteResult> callBackInMainTh);

    /**
     * 驻点同意拼车邀请
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/acceptpeers")
    Object psgAcceptStationInvite(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsInviteResult> callBackInMainTh);

    /**
     * 检查实时-半自动行程状态
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/automatch/passenger/check")
    Object psgCheckAutoOrderConfirm(@QueryParameter("") Map<String, Object> params,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsInviteCheck> callBackInMainTh);

    /**
     * 检查拼车邀请状态
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("api/invite/passenger/check")
    Object psgCheckInviteAccept(@QueryParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<BtsInviteCheck> callBackInMainTh);

    /**
     * 取消邀约单
     *
     * @param params           邀约取消参数
     * @param callBackInMainTh callback
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("api/invite/driver/cancel")
    Object driCancelInvite(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 乘客帮他人代下单
     *
     * @param params           邀约创建参数
     * @param callBackInMainTh callback
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/create")
    Object psgInviteCreate(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsInviteResult> callBackInMainTh);

    /**
     * 乘客请求拼车邀约单信息
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("api/invite/passenger/getinfo")
    Object getInviteInfoForPsnger(@QueryParameter("") Map<String, Object> params,
                                  @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    /**
     * 司机主动确认接驾
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/driver/confirmreach")
    Object driverConfirmReach(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BtsBaseAlertInfoObject> callBackInMainTh);

    /**
     * 司机抢单
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/driver/strive")
    Object driverStriveOrder(@QueryParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<BtsOrderDriverStriveResult> callBackInMainTh);

    /**
     * 获取自动订单信息（乘客）
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/automatch/passenger/getinfo")
    Object getAutoOrderInfoForPsnger(@QueryParameter("") Map<String, Object> params,
                                     @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    /**
     * 乘客请求驻点被邀约单信息
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/getpsginviteinfobyorderforstation")
    Object psgStationBeInvitedInfo(@QueryParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<BtsDetailModel> callBackInMainTh);

    /**
     * <br/>
     * 司机免费服务订单
     *
     * @param params           参数
     * @param callBackInMainTh 回调
     * @return call接口
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/price/driver/free")
    Object driverFreeOrder(@QueryParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 报警
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/facerecogn/alert")
    Object alertSafetyEvent(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsSafetyAlert> callBackInMainTh);

    /**
     * 举报
     */
    @Post
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/facerecogn/report")
    @Serialization(FormSerializer.class)
    Object reportSafetyEvent(@BodyParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 设置行程抗骚扰
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/location/setsctxinfo")
    Object setDriverSctxInfo(@QueryParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * 人脸识别投诉
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/facerecogn/drivercomplain")
    Object userFaceComplain(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsBaseAlertInfoObject> callBackInMainTh);

    /**
     * <br>
     * 乘客约车时获取路线距离及预计花费时间
     *
     * @param params           包含起终最信息
     * @param callBackInMainTh 回调，主线程
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/location/getdistancebypoi")
    Object getRouteDistance(@QueryParameter("") Map<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<BtsRouteDistance> callBackInMainTh);

    /**
     * <br>
     * 获取行程分享信息
     *
     * @param callBackInMainTh 回调，主线程
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/location/getshareinfo")
    Object getShareLocationInfo(@QueryParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<BtsShareLocation20Info> callBackInMainTh);


    /**
     * <br/>
     * 开关用户安全模式
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/orderapi/base/user/safemode")
    Object ctrlSafeAssistant(@QueryParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<BtsSafeModeResult> callBackInMainTh);

    /**
     * <br/>
     * 获取订单支付信息
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("payapi/pay/user/getpayinfo")
    Object getPayInfo(@QueryParameter("") Map<String, Object> params,
                      @TargetThread(ThreadType.MAIN) Callback<BtsPayInfo> callBackInMainTh);

    /**
     * <br/>
     * 获取订单接驾时间段
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/driver/getorderwindow")
    Object getOrderWindowTime(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.WORKER) Callback<BtsOrderWindowTime> callback);

    /**
     * <br/>
     * 上报订单时长
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/driver/orderduration")
    Object reportOrderDuration(@QueryParameter("") Map<String, Object> params,
                               @TargetThread(ThreadType.WORKER) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * <br/>
     * 乘客到达上车点，告诉司机乘客已到达
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/common/tomis")
    Object notifyDriverArrive(@QueryParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callBackInMainTh);

    /**
     * <br/>
     * 检查乘客时候可以添加拼车,获取dialog信息
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/invitedrivercheck")
    Object psgInviteCheckByRoute(@QueryParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsInviteCheck> callBackInMainTh);

    /**
     * <br/>
     * 按订单检查是否可以添加拼车
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/invitedrivercheckbyorder")
    Object psgInviteCheckByOrder(@QueryParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsPsgAddO2OPriceCheck> callBackInMainTh);

    /**
     * 实时单司机报时间
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/driver/checksetuptime")
    Object checkPsgTime(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<BtsCheckTimeResp> callBackInMainTh);
}
