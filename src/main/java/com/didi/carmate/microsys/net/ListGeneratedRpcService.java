/*
 * Declares HTTP calls as annotated interface methods with no bodies, for an RPC framework to turn
 * into requests. Every method takes the same three arguments: a map of request parameters, a path
 * string that fills the whole "{path}" template, and a typed callback. Every method also carries
 * the same response deserializer and the same three interceptors in the same order, and asks for
 * its callback on the main thread. Methods differ only in name and in the model class the response
 * is read into. So the caller's path picks the endpoint, while the chosen method fixes the result
 * type. Each method returns void, so results reach the caller only through the callback.
 */
package com.didi.carmate.microsys.net;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult;
import com.didi.carmate.list.a.model.BtsASGuideModel;
import com.didi.carmate.list.a.model.BtsListADrvCancelCheckModel;
import com.didi.carmate.list.a.model.BtsListADrvCartModel;
import com.didi.carmate.list.a.model.BtsListADrvLoadMore;
import com.didi.carmate.list.a.model.BtsListADrvTrialPageModel;
import com.didi.carmate.list.a.model.BtsListAPsgAuthResModel;
import com.didi.carmate.list.a.model.BtsListAPsgCancelAlertInfo;
import com.didi.carmate.list.a.model.BtsListAPsgCancelResult;
import com.didi.carmate.list.a.model.BtsListAPsgCheckStatusResult;
import com.didi.carmate.list.a.model.BtsListAPsgCheckWXSettingModel;
import com.didi.carmate.list.a.model.BtsListAPsgLoadMore;
import com.didi.carmate.list.a.model.BtsListAPsgLoopModel;
import com.didi.carmate.list.a.model.BtsListAPsgMultiCheckModel;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;
import com.didi.carmate.list.a.model.BtsListAPsgReportReadResult;
import com.didi.carmate.list.common.model.BtsListSimpleModel;
import com.didi.carmate.list.spr.model.SprListAPsgPageModel;
import com.didi.carmate.list.spr.model.SprListDrvAddSiteModel;
import com.didi.carmate.list.spr.model.SprListDrvCollectRouteModel;
import com.didi.carmate.list.spr.model.SprListDrvCommonBoolResultModel;
import com.didi.carmate.list.spr.model.SprListDrvPageModel;
import com.didi.carmate.list.spr.model.SprListDrvPreCancelModel;
import com.didi.carmate.list.spr.model.SprListDrvSitesModel;
import com.didi.carmate.list.spr.model.SprListPsgCloseSettingModel;
import com.didi.carmate.list.spr.model.SprListPsgRemindSettingModel;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoList;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.RequestParameter;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this interface.
 * Extending RpcCallbacks ties it to the same RPC framework that supplies the annotations on every
 * method below.
 */
@androidx.annotation.Keep
public interface ListGeneratedRpcService extends RpcCallbacks {
    /**
     * The path template holds nothing but the placeholder, so the path argument becomes the entire
     * path. For example, "x/y" yields "x/y", with no fixed prefix added by this annotation. The
     * map is the only request-parameter argument and its keys are not constrained here, so the
     * caller owns their names and values. The callback receives a BtsListADrvCancelCheckModel on
     * the main thread.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListACancelCheckReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListADrvCancelCheckModel> rpcCallback);

    /**
     * The result is deserialized as BtsListSimpleModel. btsListAPsgActiveReq,
     * btsListAPsgModifyTimeReq, btsListAStopCarpoolReq and sprListPsgOrderModifyReq share that
     * type. Their callbacks therefore look alike, and only the path the caller passes tells these
     * requests apart.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListACancelRouteReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListSimpleModel> rpcCallback);

    /**
     * Because the callback is pinned to ThreadType.MAIN, a handler for the BtsListADrvCartModel
     * may update Android views directly. Any slow work it does, however, runs on the UI thread.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListACartReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                         @PathParameter(value = "path") String path,
                         @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListADrvCartModel> rpcCallback);

    /**
     * No paging arguments are typed here. Any cursor or offset the BtsListADrvLoadMore response
     * depends on must therefore be put into the map by the caller before each call.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListADrvListReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                            @PathParameter(value = "path") String path,
                            @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListADrvLoadMore> rpcCallback);

    /**
     * This method lists the same interceptor classes in the same order as its siblings. Adding or
     * removing an interceptor on only some methods would make requests to one path behave
     * differently depending on which method sent them.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListADrvWaitInfoReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<com.didi.carmate.list.a.model.BtsListADrvPageModel> rpcCallback);

    /**
     * BtsListADrvTrialPageModel is a different model from the BtsListADrvPageModel of
     * btsListADrvWaitInfoReq. A caller must pick the method whose callback type matches what its
     * path returns, because that type is the one the response is read into.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListADrvTrialWaitInfoReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                     @PathParameter(value = "path") String path,
                                     @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListADrvTrialPageModel> rpcCallback);

    /**
     * As in every method here, the response passes through BtsResponseDeserializer before the
     * BtsListAPsgMultiCheckModel reaches the callback. Any envelope or error handling it applies
     * is therefore shared by all these calls.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAMultiCheckRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgMultiCheckModel> rpcCallback);

    /**
     * This method shares BtsListSimpleModel with btsListACancelRouteReq and others. Changing that
     * model class changes what all of those callbacks receive, not just this one.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgActiveReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                              @PathParameter(value = "path") String path,
                              @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListSimpleModel> rpcCallback);

    /**
     * The BtsListAPsgAuthResModel arrives on the main thread. Callers that start this call from a
     * background thread still get their result back on the main thread.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgAuthRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                               @PathParameter(value = "path") String path,
                               @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgAuthResModel> rpcCallback);

    /**
     * Only the map carries request data. The method adds no parameters of its own, so an empty map
     * sends none from this side, though interceptors may still add to the request. The result is
     * typed BtsASGuideModel.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgAutoStriveSettingReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                         @PathParameter(value = "path") String path,
                                         @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsASGuideModel> rpcCallback);

    /**
     * BtsListAPsgCancelAlertInfo is also the result type of sprListPsgPreCancelReq. Code that
     * handles the alert model can serve both calls, while each call still needs its own path.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgCancelAlertReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgCancelAlertInfo> rpcCallback);

    /**
     * The callback type is BtsListAPsgCancelResult. Because the method returns void, the caller
     * cannot wait on a return value and must continue its flow inside the callback, which runs on
     * the main thread.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgCancelOrderReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgCancelResult> rpcCallback);

    /**
     * The path is bound through the PathParameter named "path", which must match the "{path}"
     * placeholder exactly. Renaming either side alone would leave the template unfilled. The
     * result type is BtsListAPsgCheckStatusResult.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgCheckStatusReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgCheckStatusResult> rpcCallback);

    /**
     * Same shape as the other calls. The response is read into BtsListAPsgCheckWXSettingModel, and
     * the three interceptors wrap the request in the order they are declared.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgCheckWeChatSettingReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                          @PathParameter(value = "path") String path,
                                          @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgCheckWXSettingModel> rpcCallback);

    /**
     * Like btsListADrvListReq, this call has no typed paging arguments. Whatever position the next
     * BtsListAPsgLoadMore depends on must travel in the map.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgLoadMoreReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgLoadMore> rpcCallback);

    /**
     * This is another BtsListSimpleModel call. Any new endpoint that returns the same simple model
     * can reuse this shape by adding one more method with these annotations and a new name.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgModifyTimeReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                  @PathParameter(value = "path") String path,
                                  @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListSimpleModel> rpcCallback);

    /**
     * The response is read into BtsListAPsgPredictModel and handed to the callback on the main
     * thread. All request inputs come from the map and the path.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgPredictInfoReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgPredictModel> rpcCallback);


    /**
     * The callback type is BtsListAPsgReportReadResult, a model distinct from the simple result
     * types used elsewhere. Handlers here cannot be swapped for ones written for
     * BtsListSimpleModel.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgReportReadReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgReportReadResult> rpcCallback);

    /**
     * The result is read into BtsListAPsgPageModel. The spr wait-info calls below use
     * SprListAPsgPageModel instead, so the two page models are not interchangeable between these
     * methods.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgWaitInfoReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgPageModel> rpcCallback);

    /**
     * The callback receives BtsListAPsgLoopModel. Nothing here repeats or schedules the request,
     * so any repeated polling is driven by the caller issuing this call again.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAPsgWaitPollingReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                   @PathParameter(value = "path") String path,
                                   @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgLoopModel> rpcCallback);

    /**
     * This is one more call answering with BtsListSimpleModel. Because every method has the same
     * annotations, whether it changes server state depends only on the path and map the caller
     * sends.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsListAStopCarpoolReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListSimpleModel> rpcCallback);

    /**
     * Only btsMineDelOrderRequest and sprListPsgCancelReq use the base type BtsBaseObject as their
     * result. Their callbacks therefore get just the fields that type defines.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsMineDelOrderRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsBaseObject> rpcCallback);

    /**
     * The result type, BtsOrderInfoList, comes from a separate business package rather than the
     * list model packages the other calls use, yet it goes through the same deserializer and
     * interceptors.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void btsMineListRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                             @PathParameter(value = "path") String path,
                             @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<BtsOrderInfoList> rpcCallback);

    /**
     * This method shares SprListDrvAddSiteModel with sprListDrvDeleteSitesRequest. Both results
     * can feed the same handling code, and the path decides whether sites are added or deleted on
     * the server.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvAddSitesRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                             @PathParameter(value = "path") String path,
                                             @com.didichuxing.foundation.rpc.annotation.TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvAddSiteModel> rpcCallback);

    /**
     * This method uses the imported TargetThread annotation instead of the fully qualified name,
     * which is the same annotation. The SprListDrvCommonBoolResultModel still arrives on the main
     * thread.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvCheckRollingRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvCommonBoolResultModel> rpcCallback);
    /**
     * The request is built only from the map and the path, and the response is read into
     * SprListDrvCollectRouteModel. The same interceptor chain wraps it as every other method.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvCollectRouteRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvCollectRouteModel> rpcCallback);
    /**
     * Although its name differs from sprListDrvAddSitesRequest, this call returns the same
     * SprListDrvAddSiteModel. Changing that class affects both callers.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvDeleteSitesRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvAddSiteModel> rpcCallback);

    /**
     * The result type is BtsDrvSeatUpdateInfoResult, taken from the common update widget models
     * rather than the spr list models. Its deserialization follows the same rules as the rest.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvModifyTimeReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                  @PathParameter(value = "path") String path,
                                  @TargetThread(value = ThreadType.MAIN) RpcCallback<BtsDrvSeatUpdateInfoResult> rpcCallback);

    /**
     * The response is read into SprListDrvPageModel. The older btsListADrvWaitInfoReq returns a
     * different page model, so each caller must keep to its own method.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvPageRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                  @PathParameter(value = "path") String path,
                                  @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvPageModel> rpcCallback);

    /**
     * The callback receives SprListDrvPreCancelModel on the main thread. Any follow-up request
     * built from its contents must be issued from the callback, since nothing is returned
     * directly.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvPreCancelRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                               @PathParameter(value = "path") String path,
                               @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvPreCancelModel> rpcCallback);

    /**
     * The result type is SprListDrvSitesModel, distinct from the SprListDrvAddSiteModel returned
     * by the add and delete calls. A sites list and an add or delete result are handled
     * separately.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvSitesRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                  @PathParameter(value = "path") String path,
                                  @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvSitesModel> rpcCallback);

    /**
     * This method shares SprListDrvCommonBoolResultModel with sprListDrvCheckRollingRequest. One
     * handler type can serve both, with the path deciding the operation.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListDrvSwitchCarpoolRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListDrvCommonBoolResultModel> rpcCallback);

    /**
     * Despite its name, this call answers with SprListAPsgPageModel, the same type as the spr
     * wait-info calls, rather than a settings model. The callback must be typed to match.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgAlertSet(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                            @PathParameter(value = "path") String path,
                            @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListAPsgPageModel> rpcCallback);

    /**
     * This is the second call typed BtsBaseObject. A handler written for btsMineDelOrderRequest
     * fits this callback type as well.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgCancelReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                             @PathParameter(value = "path") String path,
                             @TargetThread(value = ThreadType.MAIN) RpcCallback<BtsBaseObject> rpcCallback);

    /**
     * The response is read into SprListPsgCloseSettingModel. As with every method here, the map's
     * contents are entirely up to the caller.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgCloseSettingRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListPsgCloseSettingModel> rpcCallback);

    /**
     * The callback type is BtsBaseAlertInfoObject, from the common model package. It is the only
     * method in this interface that uses it.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgInviteNotifySetRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<BtsBaseAlertInfoObject> rpcCallback);

    /**
     * The result is BtsPsgAlertSettingsInfo, from the common touch-setting widget models,
     * delivered on the main thread like every other result.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgInviteSettingsRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                       @PathParameter(value = "path") String path,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<BtsPsgAlertSettingsInfo> rpcCallback);

    /**
     * This spr call returns the same BtsListSimpleModel as several bts calls above, so shared
     * handling of that model covers it too.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgOrderModifyReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                  @PathParameter(value = "path") String path,
                                  @TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListSimpleModel> rpcCallback);

    /**
     * BtsListAPsgCancelAlertInfo is shared with btsListAPsgCancelAlertReq. The alert model is the
     * same whichever of the two paths the caller uses.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgPreCancelReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                @PathParameter(value = "path") String path,
                                @TargetThread(value = ThreadType.MAIN) RpcCallback<BtsListAPsgCancelAlertInfo> rpcCallback);

    /**
     * Like sprListPsgWaitInfoReq, this call yields SprListAPsgPageModel. Any position needed to
     * fetch further items must be sent in the map, since no typed argument carries it.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgWaitInfoGetMoreReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                      @PathParameter(value = "path") String path,
                                      @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListAPsgPageModel> rpcCallback);

    /**
     * This method declares the same interceptor list as the others; only the indentation differs.
     * The response is again read into SprListAPsgPageModel.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
        BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgWaitInfoReq(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                      @PathParameter(value = "path") String path,
                                      @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListAPsgPageModel> rpcCallback);

    /**
     * The callback receives SprListPsgRemindSettingModel on the main thread. As with every other
     * method, the caller's path alone chooses the endpoint.
     */
    @com.didichuxing.foundation.net.rpc.http.annotation.HttpCall
    @com.didichuxing.foundation.rpc.annotation.Deserialization(value = com.didi.carmate.common.net.deserializer.BtsResponseDeserializer.class)
    @Interception(value = {BtsRpcInterceptor.class,
            BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
    @Path(value = "{path}")
    void sprListPsgWxSettingRequest(@RequestParameter(value = "") Map<String, Object> stringObjectMap,
                                      @PathParameter(value = "path") String path,
                                      @TargetThread(value = ThreadType.MAIN) RpcCallback<SprListPsgRemindSettingModel> rpcCallback);

}
