/*
 * Declares the HTTP calls behind the order detail screens as annotated interface methods that an
 * RPC layer turns into requests. No method returns a value, so each answer arrives only through
 * the RpcCallback passed last. Most methods share one shape: the caller passes a parameter map and
 * a path string, the path fills the {path} template, the map goes out as the query of a GET, and
 * the reply runs through the same three interceptors and ResponseDeserializer into the model type
 * named by the callback. btsSafetyReportRequest posts the map as a form body instead, and
 * btsSctxRequest drops the path and interceptors and exchanges raw bytes; because every other path
 * is an argument, callers pick the endpoint on each call.
 */
package com.didi.carmate.microsys.net;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.pub.spr.SprPubDrvPublishInfo;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.detail.base.m.m.BtsCommentResultModel;
import com.didi.carmate.detail.base.m.m.BtsEscort;
import com.didi.carmate.detail.drv.m.m.BtsCarpoolModel;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.m.m.BtsDrivingReportDetailModel;
import com.didi.carmate.detail.drv.m.m.BtsFreeOrderResult;
import com.didi.carmate.detail.func.safety.model.BtsSafetyAlert;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.net.model.BtsFinishResponseModel;
import com.didi.carmate.detail.net.model.BtsRefundModel;
import com.didi.carmate.detail.net.model.BtsRouteDistance;
import com.didi.carmate.detail.pre.base.m.m.BtsRevokeModel;
import com.didi.carmate.detail.pre.drv.m.m.BtsDrvInviteResult;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.pre.drv.m.m.BtsRefreshPreStatusModel;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackInviteResultModel;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel;
import com.didi.carmate.detail.spr.drv.m.m.SprDrvStartResult;
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailWalkModel;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interceptors;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * RPC endpoints used by the order detail screens.
 */
@androidx.annotation.Keep
public interface DetailGeneratedRpcService extends RpcCallbacks {
    /**
     * Sets the template for the GET calls below. With path "a/b" and params {"k": "1"}, the {path}
     * template becomes a/b and the map entries make up the query, giving a GET for a/b?k=1. The
     * reply is deserialized by ResponseDeserializer and handed to the callback on the main thread
     * as a BtsCarpoolModel. Every method that takes a path repeats this same interceptor list, so
     * editing one method's list makes it behave unlike its neighbours.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsCarpoolRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsCarpoolModel> callback);

    /**
     * Same GET shape as btsCarpoolRequest. The reply is read as a BtsBaseAlertInfoObject, a type
     * that many action calls in this interface share, so a callback handling several of them can
     * only tell the replies apart by which method it was passed to.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsChangeSequenceRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * This method and btsCommentSubmitRequest carry identical annotations, parameters and callback
     * type, and differ only in name. The path the caller passes therefore alone decides which
     * endpoint is hit, and swapping the two paths would swap their behaviour without any compile
     * error.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsCommentResultRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsCommentResultModel> callback);

    /**
     * Despite the name, this is a GET like its neighbours, so everything in params travels in the
     * query string rather than in a body. Any long value placed in the map lengthens the URL.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsCommentSubmitRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsCommentResultModel> callback);

    /**
     * The reply is delivered on the main thread as a BtsBaseAlertInfoObject. Because the callback
     * runs on the UI thread, heavy handling of the result inside it would stall the screen.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverBeginToStartRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * The reply is typed as BtsBaseObject, which this method shares with several report and toggle
     * calls here. Only what that type declares can reach the callback; reading more of the reply
     * would need a different model in the callback's type argument.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverCheckPsngerSafeCardRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Shares BtsFinishResponseModel as its reply type with sprDrvFinishRequest. A change to that
     * model therefore affects what both methods deliver to their callbacks.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverConfirmDestRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsFinishResponseModel> callback);

    /**
     * The type argument of RpcCallback is the only place this method names its result type.
     * Changing it here changes what the server reply is handed over as, while the request itself
     * stays the same GET.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverConfirmReachRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Only this method delivers a BtsFreeOrderResult. It keeps the common shape: the caller's map
     * in the query, the path filling the template, the reply on the main thread.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverFreeOrderRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsFreeOrderResult> callback);

    /**
     * Result arrives only through the callback as a BtsBaseAlertInfoObject. The void return means
     * a caller cannot read any outcome from the call expression itself.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverGetPsgRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Delivers a BtsDetailDriverModel. btsPsgOrderInfoRequest has exactly the same annotations and
     * parameters but is typed BtsDetailPsngerModel, so only the path and the callback type
     * separate the two.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDriverOrderDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsDetailDriverModel> callback);

    /**
     * Fetches a BtsDrivingReportDetailModel through the common GET shape. The three interceptors
     * run on this call just as on the action calls.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDrivingReportRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsDrivingReportDetailModel> callback);

    /**
     * Delivers a BtsPreDriverDetailModel on the main thread. Query values come from the map's
     * entries, so a key the server expects must be present in the map the caller builds.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDrvInviteDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsPreDriverDetailModel> callback);

    /**
     * Reply is a BtsDrvInviteResult. btsPackInviteRequest has the same annotations and parameters
     * but its own result type, so callers must pick the method that matches the model they expect.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDrvInviteRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsDrvInviteResult> callback);

    /**
     * Returns a BtsRefreshPreStatusModel. Each call builds a fresh GET from the map and path
     * passed in, so nothing of an earlier call is reused here.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsDrvPreStatusRefreshRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsRefreshPreStatusModel> callback);

    /**
     * Delivers a BtsRouteDistance. Whatever values the map holds are put into the query by the RPC
     * layer, so the caller decides their form.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsGetDistanceRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsRouteDistance> callback);

    /**
     * Delivers a BtsEscort through ResponseDeserializer on the main thread, with the usual path
     * template and interceptor chain.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsGetEscortRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsEscort> callback);

    /**
     * Reply is only a BtsBaseObject. This method's annotations and parameters match
     * btsManualJudgeRequest, btsNotifyDriverArriveRequest and btsPhoneCallReportRequest exactly,
     * so the path alone decides the endpoint.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsKefuReportRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Same signature and annotations as btsKefuReportRequest. The result type BtsBaseObject
     * carries no method-specific model, so the callback gets only what that type declares.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsManualJudgeRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * A GET whose BtsBaseObject reply comes back on the main thread. Because the parameters travel
     * in the URL, resending the same map and path produces the same request line.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsNotifyDriverArriveRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Delivers a BtsBaseAlertInfoObject on the main thread. Like every GET here, the map goes out
     * as the query, not as a body.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsOrderRemitPayRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Delivers a BtsPackDetailModel. Apart from the result type it is declared like
     * btsDrvInviteDetailRequest and btsPsgInviteDetailRequest.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPackDrvInviteDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsPackDetailModel> callback);

    /**
     * Reply is a BtsPackInviteResultModel, a type used by no other method in this interface. The
     * common path, interceptors and deserializer apply.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPackInviteRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsPackInviteResultModel> callback);

    /**
     * Answers with a BtsBaseObject on the main thread. It goes out as a GET with the caller's map
     * as its query.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPhoneCallReportRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Reply typed BtsBaseAlertInfoObject. Declared exactly like btsDriverConfirmReachRequest and
     * btsDriverGetPsgRequest, so a wrong path would still compile and simply reach another
     * endpoint.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPsgConfirmAndGetOnRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Delivers a BtsPrePsngerDetailModel. Only the path and this result type set it apart from the
     * other pre-detail loaders in this interface.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPsgInviteDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsPrePsngerDetailModel> callback);

    /**
     * Delivers a BtsDetailPsngerModel on the main thread. Its annotations and parameters match
     * btsDriverOrderDetailRequest.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPsgOrderInfoRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsDetailPsngerModel> callback);

    /**
     * Reply is a BtsRefundModel, used by no other method here. Parameters go in the query string
     * of a GET.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsPsgRequireRefundRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsRefundModel> callback);

    /**
     * Answers with a BtsBaseObject. Declared with the same path template, interceptor list and
     * deserializer as the other report calls.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsQuestionEvlRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * The only method here whose callback runs on ThreadType.WORKER instead of MAIN. Its callback
     * must not touch views directly, and any UI update from it has to be posted back to the main
     * thread; switching it to MAIN would move its handling onto the UI thread.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsReportOrderDurationRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.WORKER) RpcCallback<BtsBaseObject> callback);

    /**
     * Delivers a BtsRevokeModel on the main thread, using the shared GET shape with the map in the
     * query.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsRevokeInviteRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsRevokeModel> callback);

    /**
     * Reply is a BtsBaseObject. It is declared just like the report calls above, so path and name
     * are the only differences.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsRmdPsgRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Delivers a BtsSafetyAlert. The reply passes through the same three interceptors and
     * ResponseDeserializer as the other path-based calls.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsSafetyAlertRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsSafetyAlert> callback);

    /**
     * Unlike the GET calls, this posts params as an application/x-www-form-urlencoded body built
     * by FormSerializer, so the values stay out of the URL. For params {a=1, b=x} the body reads
     * a=1&b=x, in the map's iteration order. The path still fills the template, and the same
     * interceptors and deserializer apply; the different annotation order has no effect in Java.
     */
    @Serialization(value = com.didichuxing.foundation.net.rpc.http.FormSerializer.class)
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Post(value= "application/x-www-form-urlencoded")
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    void btsSafetyReportRequest(
            @BodyParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Has no path template and no interceptors, so the chain every other call here runs is skipped
     * for this one. SctxRequestSerializer turns the params map into an application/octet-stream
     * body, and ByteArrayDeserializer hands the reply over as raw bytes, leaving all decoding to
     * the callback, which runs on the main thread.
     */
    @Deserialization(value= com.didichuxing.foundation.codec.ByteArrayDeserializer.class)
    @Serialization(value = com.didi.carmate.detail.func.sctx.net.serializer.SctxRequestSerializer.class)
    @Post(value= "application/octet-stream")
    void btsSctxRequest(
            @BodyParameter(value = "") Map<String,Object> params,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<byte[]> callback);

    /**
     * A plain GET with a BtsBaseObject reply. Although it shares a prefix with btsSctxRequest, it
     * uses the regular path, interceptors and ResponseDeserializer, not the byte-level codec.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsSctxDriverSpeedRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Delivers a BtsShareLocation20Info on the main thread through the common GET shape.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void btsShareLocInfoRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsShareLocation20Info> callback);

    /**
     * Reply typed BtsBaseAlertInfoObject. sprPsgDetailArriveStationR is declared identically, so
     * only the path tells the two apart.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvArriveStationR(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Delivers a BtsBaseAlertInfoObject. The caller's map becomes the query and the path fills the
     * template.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvAutoCarPoolRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Reply is a BtsBaseObject. Declared exactly like sprDrvOpenPickupRequest, so passing the
     * wrong path would silently run the opposite call.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvClosePickupRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Delivers a BtsFinishResponseModel, the type btsDriverConfirmDestRequest also uses, so both
     * depend on the same model.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvFinishRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsFinishResponseModel> callback);

    /**
     * Reply is an SprPubDrvPublishInfo, a model imported from the common package rather than the
     * detail packages that supply most result types here.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvOneMorePublishRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<SprPubDrvPublishInfo> callback);

    /**
     * Same declaration as sprDrvClosePickupRequest with a BtsBaseObject reply. The endpoint
     * depends only on the path passed in.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvOpenPickupRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Delivers an SprDrvDetailModel on the main thread through the common GET shape.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvOrderDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<SprDrvDetailModel> callback);

    /**
     * Answers with a BtsBaseObject. Each call is a separate GET built from the map and path passed
     * in; this interface does no scheduling or repeating of its own.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvPickupHeartRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseObject> callback);

    /**
     * Reply typed BtsBaseAlertInfoObject, delivered on the main thread after the shared
     * interceptor chain.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvPickupRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Delivers an SprDrvStartResult, used by no other method here. Parameters travel in the query
     * string.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprDrvStartRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<SprDrvStartResult> callback);

    /**
     * Declared exactly like sprDrvArriveStationR, with a BtsBaseAlertInfoObject reply. The path
     * alone selects the endpoint.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprPsgDetailArriveStationR(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> callback);

    /**
     * Delivers an SprPsgDetailModel. sprPsgDetailWalkRequest and sprPsgPreDetailRequest share its
     * annotations and parameters but differ in result type.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprPsgDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<SprPsgDetailModel> callback);

    /**
     * Reply is an SprPsgDetailWalkModel, delivered on the main thread through the common GET
     * shape.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprPsgDetailWalkRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<SprPsgDetailWalkModel> callback);

    /**
     * Delivers an SprPsgPreDetailModel. Like every path-based call here, it needs both a map and a
     * path, and it reports its outcome only through the callback.
     */
    @com.didichuxing.foundation.rpc.annotation.Path(value="{path}")
    @Interceptors(value= {BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class} )
    @Deserialization(value= com.didi.carmate.common.net.deserializer.ResponseDeserializer.class)
    @Get
    void sprPsgPreDetailRequest(
            @QueryParameter(value = "") Map<String,Object> params,
            @PathParameter(value = "path") String path,
            @TargetThread(value= ThreadType.MAIN) RpcCallback<SprPsgPreDetailModel> callback);

}
