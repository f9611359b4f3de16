/*
 * Declares the app's HTTP endpoints as annotated methods of one interface, which the RPC framework
 * from com.didichuxing.foundation turns into requests. Each method carries everything a call
 * needs: the HTTP verb, how the params map is sent, an optional {path} template filled from the
 * caller's path argument, BtsResponseDeserializer for the reply, an interceptor chain, and the
 * thread the RpcCallback runs on. Most methods share one shape: a GET with the map as query data,
 * the chain BtsRpcInterceptor, BtsHttpStatusCodeInterceptor, NetKeyInfoInterceptor, and a
 * main-thread callback. The exceptions are the five POST methods, the two worker-thread callbacks,
 * the two home-page calls that add BtsHomeReqInterceptor, and the third-party report, which has
 * its own interceptor, no deserializer and a String result. Every method returns void, so results
 * reach callers only through the callback.
 */
package com.didi.carmate.microsys.net;

import androidx.annotation.Keep;
import com.didi.carmate.common.addr.model.BtsAddrAddCheckResult;
import com.didi.carmate.common.addr.model.BtsAddrAddInitResult;
import com.didi.carmate.common.addr.model.BtsAddrAddResult;
import com.didi.carmate.common.addr.model.BtsAddrDeleteResult;
import com.didi.carmate.common.addr.model.BtsAddrGetListResult;
import com.didi.galrotra.common.h5.model.BtsWeixinToken;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.pay.model.BtsPayResult;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.model.BtsPreauth;
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsAddConfigurationResult;
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsCoverageInfo;
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsDrvAutoInviteConfiguration;
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsExcludeTurnAroundResult;
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsDrvFavorRouteListInfo;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeDriverData;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePsgData;
import com.didi.carmate.common.layer.biz.hpserver.request.BtsHomeReqInterceptor;
import com.didi.carmate.common.layer.func.config.model.BtsGlobalConfig;
import com.didi.galrotra.common.map.sug.BtsSugCityPois;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsDrvMenu;
import com.didi.carmate.common.model.BtsWeixinUserInfo;
import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.carmate.common.model.pub.BtsPubDriverActiveRouteInfo;
import com.didi.carmate.common.model.pub.spr.SprPubDrvPublishInfo;
import com.didi.carmate.common.net.deserializer.BtsResponseDeserializer;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsThirdPartyInterceptor;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.operation.model.BtsOpObjectWrapper;
import com.didi.carmate.common.operation.model.BtsOpPreloadWrapper;
import com.didi.carmate.common.pre.model.BtsCanIMQueryResult;
import com.didi.carmate.common.pre.psg.func.model.BtsCheckOrderResultModel;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgAcceptInviteResult;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgResultModel;
import com.didi.carmate.common.pre.psg.func.model.SprPrePsgAcceptInviteResult;
import com.didi.carmate.common.push.model.BtsIMModifyUpdateMsg;
import com.didi.carmate.common.push.model.BtsReportPosConfigMsg;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.face.model.BtsCarFaceDetectResult;
import com.didi.carmate.common.safe.face.model.BtsCarFaceSessionIdGetM;
import com.didi.carmate.common.safe.face.model.BtsMaskSessionIdGetM;
import com.didi.carmate.common.safe.gpsperm.model.BtsGpsPermResponse;
import com.didi.galrotra.common.numsecurity.BtsMaskPhone;
import com.didi.carmate.detail.net.model.BtsOrderWindowTime;
import com.didi.carmate.common.safe.recorder.BtsRecordOrderModel;
import com.didi.carmate.common.safe.recorder.request.BtsUploadResponse;
import com.didi.carmate.common.user.BtsUserInfo;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptInfo;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptResult;
import com.didi.carmate.common.widget.notification.model.BtsDrvNotificationSettingModel;
import com.didi.carmate.common.widget.numpicker.BtsPassengerNumInfo;
import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerInfo;
import com.didi.carmate.common.widget.remarkpicker.BtsRemarkPickerInfo;
import com.didi.carmate.common.widget.seatpicker.repository.BtsSeatPickerInfo;
import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo;
import com.didi.carmate.common.widget.tollfee.BtsAddTollFeeResult;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcCallbacks;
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

@Keep
public interface CommonGeneratedRpcService extends RpcCallbacks {
    /**
     * 添加自动邀约配置
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This is the shared chain used by most endpoints here: BtsRpcInterceptor, then
            // BtsHttpStatusCodeInterceptor, then NetKeyInfoInterceptor. Although it adds a
            // configuration, this call is a GET, so everything in param travels as query data
            // rather than in a body. The path argument fills @Path("{path}") as it is: passing
            // "a/b" gives the request path "a/b", so the caller, not this interface, picks the
            // endpoint. The reply is built as BtsAddConfigurationResult and reaches the callback
            // on the main thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddConfigurationRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddConfigurationResult> callback);


    /**
     * 添加过路费
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Adding a toll fee is also sent as a GET, so the fee values the caller puts in param
            // end up in the query string rather than in a form body. BtsAddTollFeeResult is used
            // by this method alone in the interface. The callback runs on the main thread, so a
            // handler can update views directly but should keep slow work off that thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddTollFeeRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddTollFeeResult> callback);


    /**
     * 批量添加地址
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Batch add delivers the same BtsAddrAddResult type as btsAddrAddRequest and
            // btsAddrUpdateRequest, so one result handler can serve all three. Because it is a
            // GET, every address in the batch has to be flattened into param entries that fit in a
            // query string. To move it to a body, change @Get to @Post and @QueryParameter to
            // @BodyParameter together, as the POST methods in this interface do.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrAddBatchRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrAddResult> callback);


    /**
     * 添加路线前置校验接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The route pre-check returns BtsAddrAddCheckResult, a type separate from the add
            // result, so the check reply and the later add reply are handled by different
            // callbacks. Nothing in this interface ties the check to a following
            // btsAddrAddRequest; any order between the two is kept by the caller.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrAddCheckRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrAddCheckResult> callback);


    /**
     * 添加路线页面初始化
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Page-init data for adding a route arrives as BtsAddrAddInitResult. The path comes
            // from the caller, and the callback's type argument is the only thing here that fixes
            // which model the reply becomes. So the path must name an endpoint whose reply fits
            // that model.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrAddInitRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrAddInitResult> callback);


    /**
     * 添加地址接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The single add shares BtsAddrAddResult with the batch and update calls. Nothing here
            // checks param before the call, so whatever map the caller gives, empty or not, is
            // handed to the framework as it is.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrAddRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrAddResult> callback);


    /**
     * 删除地址接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Delete has its own result type, BtsAddrDeleteResult, rather than the plain
            // BtsBaseObject that several other delete-like calls here use. Like the other address
            // methods, it sends the identifying values as query data on a GET.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrDeleteRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrDeleteResult> callback);


    /**
     * 获取地址列表接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The list fetch returns BtsAddrGetListResult on the main thread. Callers that refresh
            // a list after an add, update or delete have to chain this call from those callbacks
            // themselves, because every method here only starts a request and returns nothing.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrGetListRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrGetListResult> callback);


    /**
     * 编辑地址接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The update reuses BtsAddrAddResult, so a handler written for add replies also
            // accepts update replies. Only the path and the param entries tell the two calls apart
            // on the wire, since the verb, chain and deserializer are identical.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAddrUpdateRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAddrAddResult> callback);


    /**
     * 支付宝上报接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Post(contentType = "application/x-www-form-urlencoded")
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This is one of three form POSTs. @Post with application/x-www-form-urlencoded plus
            // @BodyParameter sends the param map as a form body instead of query data, which keeps
            // log payloads out of the URL. The reply is typed only as BtsBaseObject, so the
            // callback sees only what that class declares. The interceptor chain is the same
            // three-entry list as the GET methods.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAlipayLogRequest(@BodyParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * APM性能监控上报接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This performance report is a GET whose callback is typed as BtsBaseObject, so no
            // endpoint-specific fields come back. Its report values ride in the query string, so
            // large payloads here would make the URL long.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsApmRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 司机自动接单详情接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The auto-accept detail is fetched as BtsAutoAcceptInfo, while its setter
            // btsAutoAcceptSetRequest answers with a different type, BtsAutoAcceptResult. A screen
            // that reads the settings and then writes them back therefore needs two callback
            // types.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAutoAcceptDetailRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAutoAcceptInfo> callback);


    /**
     * 司机自动接单设置接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Setting auto-accept is a GET that carries the new settings in param and answers with
            // BtsAutoAcceptResult on the main thread. This interface does not order it after
            // btsAutoAcceptDetailRequest; sending it first is allowed here.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsAutoAcceptSetRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsAutoAcceptResult> callback);


    /**
     * 查询是否可im
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The query for whether IM is possible returns BtsCanIMQueryResult. Nothing is cached
            // at this layer, so every call sends a fresh request through the full
            // three-interceptor chain.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsCanIMQueryRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsCanIMQueryResult> callback);


    /**
     * 获取人脸识别session-id接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Getting a face-session id returns BtsCarFaceSessionIdGetM. The verify call
            // btsCarFaceVerifyRequest is declared separately; any session value it needs has to be
            // read from this reply and put into that call's param by the caller.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsCarFaceSessionIdGetReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsCarFaceSessionIdGetM> callback);


    /**
     * 人脸识别验证接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The face verify step answers with BtsCarFaceDetectResult. Like every GET here, its
            // inputs must be expressible as map entries encoded into the query, so binary data
            // cannot be sent through this method as declared. Only the two multipart POSTs below
            // serialize a body with MultipartSerializer.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsCarFaceVerifyRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsCarFaceDetectResult> callback);


    /**
     * 获取全局配置接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The global configuration comes back as BtsGlobalConfig on the main thread. The path
            // is still supplied by the caller, so the same declaration can fetch any endpoint
            // whose reply fits this model.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsConfigurationRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsGlobalConfig> callback);


    /**
     * 司机首页数据
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Post(contentType = "application/x-www-form-urlencoded")
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The driver home request differs from the common shape in two ways: it is a form
            // POST, so param goes in the body, and a fourth interceptor, BtsHomeReqInterceptor, is
            // appended after the shared three. Only this method and btsPsgHomeRequest carry that
            // fourth entry, so dropping it would change only these two home calls. The reply is
            // BtsHomeDriverData.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class,
            BtsHomeReqInterceptor.class
    })
    @Path("{path}")
    void btsDriverHomeRequest(@BodyParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsHomeDriverData> callback);


    /**
     * 司机时间选择器
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The driver time picker returns BtsTimePickerInfo, the same type
            // btsUserTimePickerRequest returns. One picker view can therefore bind either reply,
            // and only the path and param decide which picker data arrives.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDriverTimePickerRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsTimePickerInfo> callback);


    /**
     * 获取自动邀约配置
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Reading the auto-invite configuration yields BtsDrvAutoInviteConfiguration, while
            // adding one (btsAddConfigurationRequest) yields BtsAddConfigurationResult. Read and
            // write use separate models, and no state is shared between them inside this
            // interface.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDrvAutoInviteConfigRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvAutoInviteConfiguration> callback);


    /**
     * 司机删除常用路线
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Deleting a favourite route answers with plain BtsBaseObject, so the callback only
            // gets what that base type declares. A caller that needs the refreshed list must call
            // btsDrvFavorRouteListRequest afterwards.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDrvFavorRouteDeleteRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 获取司机常用路线列表
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The favourite-route list arrives as BtsDrvFavorRouteListInfo. Its type sits in a
            // package next to BtsHomeDriverData and BtsHomePsgData, yet this call uses only the
            // shared three interceptors and not BtsHomeReqInterceptor.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDrvFavorRouteListRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvFavorRouteListInfo> callback);


    /**
     * 司机系统通知开关列表
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Fetching the notification switches returns BtsDrvNotificationSettingModel.
            // btsNotificationSettingSendRequest returns the same type, so the reply to a change
            // can be bound to the same view as the initial read.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDrvNotificationSettingRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvNotificationSettingModel> callback);


    /**
     * 司机偏好设置
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The driver preference picker loads BtsDrvPreferencePickerInfo over a GET. The
            // callback runs on the main thread, so a slow network reply never blocks the thread
            // that started the call, but the handler itself runs on the UI thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDrvPreferencePickerRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvPreferencePickerInfo> callback);


    /**
     * 司机端更新座位接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The driver-side seat update replies with BtsDrvSeatUpdateInfoResult. Although it
            // changes data, it is a GET, so the new seat values go in the query string.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsDrvSeatUpdateInfoReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvSeatUpdateInfoResult> callback);


    /**
     * 排除掉头的接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Excluding a turn-around returns BtsExcludeTurnAroundResult, which is imported from
            // the same auto-invite model package as the configuration and coverage types. The
            // request shape is the common GET.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsExcludeTurnAroundRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsExcludeTurnAroundResult> callback);


    /**
     * 获取城市覆盖范围
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // City coverage is fetched as BtsCoverageInfo. The polygon call
            // btsGetPolygonMapRequest returns a different model, BtsMapPolygonInfo, so the two
            // map-related replies are parsed independently.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetCoverageRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsCoverageInfo> callback);


    /**
     * 获取识别结果
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The detection-result fetch is typed only as BtsBaseObject. Any specific result
            // fields the server adds are therefore not exposed through this callback unless the
            // type argument is changed to a richer model.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetDetectResultRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 获取号码保护信息
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Number-protection info comes back as BtsMaskPhone. The session-id and verify steps
            // are separate methods (btsMaskSessionIdGetReq, btsMaskVerifyRequest), and any value
            // passed from one to the next has to be carried in param by the caller.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetMaskPhoneRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsMaskPhone> callback);


    /**
     * 获取订单窗口时间，回调在工作线程
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This is one of only two methods whose callback is declared with ThreadType.WORKER;
            // the other is btsUserSetRequest. A handler for BtsOrderWindowTime must not touch
            // views directly and has to post UI work to the main thread itself. Switching the
            // annotation to MAIN would move all of its handler work onto the UI thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetOrderWindowRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.WORKER) RpcCallback<BtsOrderWindowTime> callback);


    /**
     * 获取地图polygon信息
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The polygon data for the map arrives as BtsMapPolygonInfo. Its model is imported
            // from a different package root than its sibling auto-invite models, but the request
            // shape is the same common GET.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetPolygonMapRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsMapPolygonInfo> callback);


    /**
     * 获取录音id
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The recording-id request returns BtsRecordOrderModel. Uploading the recording is
            // done by btsUploadRequest, a multipart POST with its own response type,
            // BtsUploadResponse, so the id and the upload are handled in separate callbacks.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetRecordIdRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsRecordOrderModel> callback);


    /**
     * 获取zimId
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This request is typed only as BtsBaseObject, so whatever id the server returns is
            // not a named field here. A caller that needs it would have to widen the callback's
            // type argument to a model that declares it.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGetZimIdRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * gps定位权限上报
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The GPS permission report answers with BtsGpsPermResponse, so unlike most
            // fire-and-forget reports here, it has a specific reply model. The report values go in
            // the query of a GET.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsGpsPermReportRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsGpsPermResponse> callback);


    /**
     * 心跳状态接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The heartbeat state call answers with BtsBaseObject. Each call is an independent
            // request; nothing here schedules repeats, so any periodic heartbeat has to be driven
            // by the caller.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsHeartStateRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * IM申请修改时间
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Applying for a time change over IM answers with BtsBaseAlertInfoObject.
            // btsIMReplyTimeRequest, btsIMStructTimeRequest and btsPsgInviteNotifySetRequest use
            // the same type, so one handler for that model can cover all four.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsIMApplyTimeRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);


    /**
     * IM校验修改时间
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The IM time check replies with plain BtsBaseObject, unlike the apply and reply
            // calls, which return BtsBaseAlertInfoObject. Code that expects alert data from this
            // check will not get it through the declared type.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsIMCheckTimeRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * IM查询修改时间
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The IM time query returns BtsIMModifyUpdateMsg, a model imported from the push model
            // package. This is the only IM time call whose reply is not one of the two base types.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsIMQueryTimeRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsIMModifyUpdateMsg> callback);


    /**
     * IM回复修改时间
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The IM time reply shares BtsBaseAlertInfoObject with the apply call, so both sides
            // of the exchange can use one callback implementation. The request shape is the common
            // GET.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsIMReplyTimeRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);


    /**
     * IM结构化修改时间
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The structured IM time change also returns BtsBaseAlertInfoObject. Apply, reply and
            // structured change differ only in path and param, since their annotations are
            // identical.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsIMStructTimeRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);


    /**
     * 加价接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The price increase answers with BtsOrderAddPriceResult. The amount travels as query
            // data on a GET; nothing at this layer stops the same request from being sent twice if
            // the caller calls twice.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsIncreasePriceRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsOrderAddPriceResult> callback);


    /**
     * 获取号码保护session-id接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Getting a number-protection session id returns BtsMaskSessionIdGetM, which parallels
            // the face-session call btsCarFaceSessionIdGetReq in shape but uses a separate model.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsMaskSessionIdGetReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsMaskSessionIdGetM> callback);


    /**
     * 号码保护验证接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The number-protection verify call returns only BtsBaseObject. Unlike
            // btsCarFaceVerifyRequest, which has a dedicated result type, success or failure here
            // can only be read from what BtsBaseObject declares.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsMaskVerifyRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * mini Profile接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The mini profile call returns BtsDrvMenu, a type whose name does not match the
            // method. The callback's type argument, not the method name, decides what model is
            // built from the reply.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsMiniProfileRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvMenu> callback);


    /**
     * 上报接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This report call returns BtsBaseObject and takes its values as query entries. Like
            // the other reports here, it has no retry or batching of its own.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsMisReportRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 获取通知弹层接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The notice layer request returns BtsNoticeModel from the order model package,
            // through the common GET shape.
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
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The receipt for a new-invite push replies with BtsBaseObject. It is a plain GET
            // through the shared chain, so it does not pass through BtsThirdPartyInterceptor or
            // the home interceptor.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsNewInvitePushReceiptRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 系统通知设置接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Sending a notification setting returns BtsDrvNotificationSettingModel, the same
            // model as the read call btsDrvNotificationSettingRequest. This lets the caller
            // refresh its state from the write reply without another read.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsNotificationSettingSendRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsDrvNotificationSettingModel> callback);


    /**
     * 预加载运营相关配置
     * @param param request params
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Unlike most methods, this preload has no @Path template and no path argument, so the
            // endpoint cannot be changed per call through this signature. Only param varies
            // between calls. The reply is BtsOpPreloadWrapper on the main thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    void btsOpPreloadRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsOpPreloadWrapper> callback);


    /**
     * 乘客数量选择器
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The passenger-count picker loads BtsPassengerNumInfo. As with the other picker calls
            // here, the picker model is the callback's type argument and the path comes from the
            // caller.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPassengerNumPickerRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPassengerNumInfo> callback);


    /**
     * 聚合支付取消接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Cancelling the payment returns only BtsBaseObject. No state is kept between this and
            // btsPayRequest here, so any reference to the payment being cancelled has to be put
            // into param by the caller.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPayDiscardRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 聚合支付接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Payment info comes back as BtsPayInfo, a model imported from the cashier layer
            // package rather than the pay model package used by the other payment calls.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPayInfoRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPayInfo> callback);


    /**
     * 支付预授权接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The pre-authorization call returns BtsPreauth. Its status is queried separately by
            // btsPayQueryAuthRequest, which answers with BtsPayResult, so pre-auth and its status
            // check use different reply models.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPayPreAuthRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPreauth> callback);


    /**
     * 支付查询授权接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The authorization query returns BtsPayResult, the same type as btsPayResultRequest.
            // A handler for BtsPayResult can serve both, and only path and param tell the two
            // apart.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPayQueryAuthRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPayResult> callback);


    /**
     * 聚合支付申请接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The payment request answers with BtsPrePayParam; the final outcome is fetched
            // separately through btsPayResultRequest. Nothing here links the two calls, so the
            // caller carries any order identifiers from one to the other.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPayRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPrePayParam> callback);


    /**
     * 支付结果查询接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The payment-result query returns BtsPayResult. A caller that polls for a result must
            // issue repeated calls itself, since each call here is one request with one callback.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPayResultRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPayResult> callback);


    /**
     * 检查订单状态
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The order status check returns BtsCheckOrderResultModel from the passenger function
            // model package, through the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPreCheckStatusReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsCheckOrderResultModel> callback);


    /**
     * 乘客接受邀请接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Accepting an invite returns BtsPrePsgAcceptInviteResult. The later
            // sprListPsgOrderAccept2 uses a different model, SprPrePsgAcceptInviteResult, so
            // replies from the two accept calls are not interchangeable.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPrePsgAcceptInviteReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPrePsgAcceptInviteResult> callback);


    /**
     * 乘客邀请司机接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Inviting a driver answers with BtsPrePsgResultModel, while rejecting an invite
            // (btsPrePsgRejectInviteReq) answers with only BtsBaseObject.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPrePsgInviteDrvReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPrePsgResultModel> callback);


    /**
     * 乘客拒绝邀请接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Rejecting an invite returns plain BtsBaseObject. Its annotations match the accept
            // call, so switching between accept and reject changes only the path, the param
            // entries and the reply model.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPrePsgRejectInviteReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 乘客首页数据
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Post(contentType = "application/x-www-form-urlencoded")
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The passenger home request mirrors btsDriverHomeRequest: a form POST whose param
            // goes in the body, with BtsHomeReqInterceptor appended after the shared three
            // interceptors. Changes to that fourth interceptor affect only these two home calls.
            // The reply is BtsHomePsgData.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class,
            BtsHomeReqInterceptor.class
    })
    @Path("{path}")
    void btsPsgHomeRequest(@BodyParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsHomePsgData> callback);


    /**
     * 设置乘客是否接受被邀
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Setting whether the passenger accepts invites returns BtsBaseAlertInfoObject, the
            // same model as the IM time apply, reply and structured calls.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPsgInviteNotifySetRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);


    /**
     * 获取乘客被邀提醒设置
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Reading the passenger's invite-alert settings returns BtsPsgAlertSettingsInfo, while
            // writing them through btsPsgInviteNotifySetRequest returns BtsBaseAlertInfoObject.
            // Read and write replies therefore need separate handlers.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPsgInviteSettingsRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPsgAlertSettingsInfo> callback);


    /**
     * 司机发布活跃路线
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Publishing the driver's active route returns BtsPubDriverActiveRouteInfo. The later
            // driver publish call, sprPubDrvPublishRequest, uses a separate model,
            // SprPubDrvPublishInfo.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPubDriverActiveRouteRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsPubDriverActiveRouteInfo> callback);


    /**
     * 推送卡片接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The push card request replies with BtsBaseObject through the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsPushCardRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 获取录音状态
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The recording status returns only BtsBaseObject, so any status value the server
            // sends is not a named field on the callback's type.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsRecordStatusReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 备注选择器
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The remark picker loads BtsRemarkPickerInfo through the common GET shape, like the
            // other picker requests.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsRemarkPickerRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsRemarkPickerInfo> callback);


    /**
     * 位置上报配置接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The position-report configuration returns BtsReportPosConfigMsg, a model imported
            // from the push model package. The reply reaches the callback on the main thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsReportPosConfigRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsReportPosConfigMsg> callback);


    /**
     * 安全中心悬浮球接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The floating-ball request returns BtsSafeCenterBallModel through the common GET
            // shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSafeBallReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsSafeCenterBallModel> callback);


    /**
     * 安全反馈接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The feedback request returns only BtsBaseObject. Feedback values are sent as query
            // entries, so long text adds to the URL length.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSafeFeedbackReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 场景营销接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The scene-sale request answers with BtsBaseObject through the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSceneSaleRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 座位选择器
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The seat picker loads BtsSeatPickerInfo, a model from the seat picker repository
            // package, through the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSeatPickerRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsSeatPickerInfo> callback);


    /**
     * 清除空闲位置接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Clearing the empty slice returns plain BtsBaseObject. Although it changes data, it
            // is a GET like most write calls here.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSetEmptySliceRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 获取shero列表
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The Shero list returns BtsSheroListModel through the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSheroListReq(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsSheroListModel> callback);


    /**
     * 获取sug城市poi
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // City POIs for suggestions arrive as BtsSugCityPois, imported from a different
            // package root than most models here, through the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsSugPortPoiRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsSugCityPois> callback);


    /**
     * 同步运营相关配置
     * @param param request params
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Like the preload call, this sync has no @Path and no path argument, so only param
            // can change from one call to the next. The reply is BtsOpObjectWrapper, a different
            // model from the preload's BtsOpPreloadWrapper.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    void btsSyncOpRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsOpObjectWrapper> callback);


    /**
     * 任务完成接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Task completion answers with BtsBaseObject. Right after this method comes the
            // third-party report, the only method here with neither @Deserialization nor the
            // shared chain; it runs only BtsThirdPartyInterceptor and delivers the raw reply as a
            // String.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsTaskCompleteRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 第三方上报接口
     * @param param request params
     * @param callback Callback object
     */
    @Get
    @Interception(BtsThirdPartyInterceptor.class)
    void btsThirdPartyReportRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<String> callback);


    /**
     * 上传心率信息接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The heart-rate upload goes back to the shared three-interceptor chain and
            // BtsResponseDeserializer. Despite being an upload, it is a GET whose values go in the
            // query, unlike btsUploadRequest below, which sends a multipart body.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsUploadHeartRateRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 上传录音接口
     * @param param request params
     * @param callback Callback object
     */
    @Post(contentType = "multipart/form-data", headers = "User-Agent: OneNet/2.x")
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This is one of two multipart POSTs. @Serialization(MultipartSerializer.class) turns
            // the body map into multipart/form-data parts, and the annotation also fixes a
            // User-Agent header for every call. It has no @Path and no path argument, and it
            // returns BtsUploadResponse. The file data a caller uploads has to be placed in param
            // in a form MultipartSerializer accepts.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Serialization(MultipartSerializer.class)
    void btsUploadRequest(@BodyParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsUploadResponse> callback);


    /**
     * 获取用户信息
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The user info fetch returns BtsUserInfo on the main thread through the common GET
            // shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsUserInfoRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsUserInfo> callback);


    /**
     * 用户信息提交，回调在工作线程
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The second worker-thread method: its BtsBaseObject callback runs with
            // ThreadType.WORKER, so a handler must hand any UI update to the main thread. Changing
            // this to MAIN would move the handler onto the UI thread.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsUserSetRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.WORKER) RpcCallback<BtsBaseObject> callback);


    /**
     * 通用弹窗（时间选择器）
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // This generic popup time picker returns BtsTimePickerInfo, the same type as
            // btsDriverTimePickerRequest, so both calls can share one picker binding.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void btsUserTimePickerRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsTimePickerInfo> callback);


    /**
     * 获取微信access token
     * @param param request params
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The access-token request has no @Path and no path argument, so its endpoint is not
            // chosen per call through this signature. Its reply is built as BtsWeixinToken through
            // the shared chain and deserializer.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    void btsWxAccessRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsWeixinToken> callback);


    /**
     * 获取微信用户信息
     * @param param request params
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The user-info request likewise has no path parameter and returns BtsWeixinUserInfo.
            // Any token from btsWxAccessRequest has to be passed in param by the caller, since
            // nothing here keeps it between calls.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    void btsWxGetInfoRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsWeixinUserInfo> callback);


    /**
     * 设置微信信息
     * @param param request params
     * @param callback Callback object
     */
    @Post(contentType = "multipart/form-data", headers = "User-Agent: OneNet/2.x")
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The second multipart POST: the same fixed User-Agent header and MultipartSerializer
            // as btsUploadRequest, with no path argument. Its reply is typed only as
            // BtsBaseObject.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Serialization(MultipartSerializer.class)
    void btsWxInfoSetRequest(@BodyParameter("") Map<String, Object> param,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);


    /**
     * 乘客接受订单
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // The passenger order accept returns SprPrePsgAcceptInviteResult, a model separate
            // from the BtsPrePsgAcceptInviteResult returned by btsPrePsgAcceptInviteReq. The
            // annotations are the common GET shape.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void sprListPsgOrderAccept2(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<SprPrePsgAcceptInviteResult> callback);


    /**
     * 司机发布接口
     * @param param request params
     * @param path request path
     * @param callback Callback object
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({
            // Driver publish returns SprPubDrvPublishInfo through the common GET shape. The price
            // calculation for the same page, sprPubDrvCalCostRequest, follows with its own model.
            BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class,
            NetKeyInfoInterceptor.class
    })
    @Path("{path}")
    void sprPubDrvPublishRequest(@QueryParameter("") Map<String, Object> param,
                                                                                    @PathParameter("path") String path,
                                                                                    @TargetThread(ThreadType.MAIN) RpcCallback<SprPubDrvPublishInfo> callback);

    /** 司机发布页算价 */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void sprPubDrvCalCostRequest(@QueryParameter("") Map<String, Object> param, @PathParameter("path") String path,
            @TargetThread(ThreadType.MAIN) RpcCallback<com.didi.carmate.spr.publish.drv.model.SprPubDrvCalCostInfo> callback);

    /** 乘客发单页算价、下单 */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void sprPubPsgCalCostRequest(@QueryParameter("") Map<String, Object> param, @PathParameter("path") String path,
            @TargetThread(ThreadType.MAIN) RpcCallback<com.didi.carmate.spr.publish.psg.model.SprPubPsgCalCostInfo> callback);

    /**
     * Passenger order creation uses the same compact one-line interceptor list as the two price
     * calls above it. Its model, SprPubPsgCreateInfo, is written fully qualified instead of
     * imported, so moving that class means editing this signature directly. Because the path is
     * supplied by the caller, the price and create calls can target different endpoints while
     * keeping identical annotations.
     */
    @Get
    @Deserialization(BtsResponseDeserializer.class)
    @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path("{path}")
    void sprPubPsgCreateRequest(@QueryParameter("") Map<String, Object> param, @PathParameter("path") String path,
            @TargetThread(ThreadType.MAIN) RpcCallback<com.didi.carmate.spr.publish.psg.model.SprPubPsgCreateInfo> callback);


}
