/*
 * Declares the list module's HTTP endpoints as annotated methods of an RpcService, so callers
 * invoke a method and the RPC framework builds the request. Each method fixes a path, a GET or
 * POST verb and a Callback type, and each response is parsed by BtsJsonDeserializer into that type
 * and delivered on the main thread. Three methods take their path as an argument, so the caller
 * picks the endpoint while the response type stays fixed. The interface itself holds no state
 * between calls.
 */
package com.didi.theonebts.business.list.request;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsCommonPopupModel;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.theonebts.business.list.model.BtsCanIMQueryResult;
import com.didi.theonebts.business.list.model.BtsCancelOrderResult;
import com.didi.theonebts.business.list.model.BtsCheckInviteInfo;
import com.didi.theonebts.business.list.model.BtsDateRedPointResult;
import com.didi.theonebts.business.list.model.BtsDriverCartInfo;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsGetReserveListResult;
import com.didi.theonebts.business.list.model.BtsListTabTipInfo;
import com.didi.theonebts.business.list.model.BtsOneFieldResult;
import com.didi.theonebts.business.list.model.BtsOrderDetailForPsnger;
import com.didi.theonebts.business.list.model.BtsPsgBookWaitingResult;
import com.didi.theonebts.business.list.model.BtsPsgModelRedPointResult;
import com.didi.theonebts.business.list.model.BtsPsgModifyTimeResult;
import com.didi.theonebts.business.list.model.BtsPsgRouteGroupResult;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsReserveResult;
import com.didi.theonebts.business.list.model.BtsStationEtaResult;
import com.didi.theonebts.business.list.model.order.BtsOrderDriverList;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoList;
import com.didi.theonebts.business.list.model.order.BtsOrderPushNum;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * Placed on the interface rather than on each method, so every call declared here, including any
 * added later, runs through this interceptor.
 */
@Interception(CountryHeaderInterceptor.class)
public interface IBtsListRpcService extends RpcService {
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/getinfo")
    Object getOrderInfoForPassenger(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOrderDetailForPsnger> callback);

    /**
     * Nearby and cross-city driver lists share BtsOrderDriverList, so a handler written for that
     * type can serve both calls.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/driver/nearbylist")
    Object getNearbyOrderListForDriver(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOrderDriverList> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/driver/cart")
    Object getDriverCart(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsDriverCartInfo> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/driver/crosscitylist")
    Object getCrossCityOrderListForDriver(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOrderDriverList> callback);

    /**
     * The trailing 2 is part of the fixed path string rather than anything taken from params.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/getpushnum2")
    Object getPassengerPushNum2(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOrderPushNum> callback);

    @Post
    @Deserialization(BtsJsonDeserializer.class)
    @Path("{roleUrl}")
    Object getDateRedInfo(@PathParameter("roleUrl") String roleUrl, @BodyParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsDateRedPointResult> callback);

    /**
     * Any paging or filter keys for the user's order list have to be supplied by the caller inside
     * params.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/user/getorderlist")
    Object getMineOrderList(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOrderInfoList> callback);

    /**
     * The reply is parsed only as BtsBaseObject, so callers get no payload beyond that base type
     * and must read the outcome from it.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/user/deleteorder")
    Object deleteOrder(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/checkinvitebyorder")
    Object checkInviteOrder(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsCheckInviteInfo> callback);

    /**
     * Shares BtsOneFieldResult with driverCloseStation and driverOpenStation, so the same
     * single-field reply shape comes back from all three.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/cancelbatch")
    Object cancelInviteOrder(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOneFieldResult> callback);

    /**
     * Method name and path differ: reserveList issues a GET to inviteapi/base/passenger/mcreate
     * and returns BtsReserveResult.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("inviteapi/base/passenger/mcreate")
    Object reserveList(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsReserveResult> callback);

    /**
     * Reads from the orderapi/station tree, not inviteapi, even though the path ends in
     * invitelist.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/station/passenger/invitelist")
    Object getReserveListData(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsGetReserveListResult> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/base/driver/unpublish")
    Object unPublishDriverRoute(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/im/checkimforlist")
    Object queryCanIM(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsCanIMQueryResult> callback);

    /**
     * Passenger cancel returns its own BtsCancelOrderResult rather than the BtsBaseObject used by
     * the driver-side close and unpublish calls.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/cancel")
    Object getCancelOrderForPassenger(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsCancelOrderResult> callback);

    /**
     * openautodeal and closeautodeal form a pair with identical parameter binding and
     * BtsBaseObject replies, so one callback class can serve both.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/station/driver/openautodeal")
    Object openAutoDeal(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/station/driver/closeautodeal")
    Object closeAutoDeal(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    /**
     * Unlike closeAutoMatch, opening replies with BtsBaseAlertInfoObject, so the two calls in this
     * pair need different callback types.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/automatch/driver/open")
    Object openAutoMatch(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseAlertInfoObject> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/automatch/driver/close")
    Object closeAutoMatch(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    /**
     * Close and open station calls both reply with BtsOneFieldResult; only the path segment
     * closestation or openstation tells them apart.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/station/driver/closestation")
    Object driverCloseStation(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOneFieldResult> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/station/driver/openstation")
    Object driverOpenStation(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsOneFieldResult> callback);

    /**
     * The path comes entirely from routeinfo, as in getDateRedInfo, but this is a GET with params
     * in the query string and a BtsDriverCommonRouteListInfo reply.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("{routeinfo}")
    Object getDriverCommonRouteInfo(@PathParameter("routeinfo") String routeinfo, @QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsDriverCommonRouteListInfo> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("routeapi/station/driver/stationtip")
    Object getDriverTip(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsListTabTipInfo> callback);

    /**
     * One of two calls that put params in the POST body; the other is getDateRedInfo.
     */
    @Post
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/getmodelremind")
    Object getPsgModelRedInfo(@BodyParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsPsgModelRedPointResult> callback);

    /**
     * Not the same endpoint as psgBookWaiting: this GETs orderapi/base/passenger/waitinfo and
     * returns BtsPsgRouteListResult, while that one POSTs to the station variant.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/waitinfo")
    Object getWaitForCarResult(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsPsgRouteListResult> callback);

    /**
     * Sends its data through a GET with params in the query string; the reply carries nothing
     * beyond BtsBaseObject.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/base/passenger/addmark")
    Object addPsgOrderExtraInfo(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    /**
     * groupType supplies the whole path, so each group kind maps to its own endpoint while every
     * reply must parse as BtsPsgRouteGroupResult.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("{groupType}")
    Object autoMatchPassengerGetMore(@PathParameter("groupType") String groupType, @QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsPsgRouteGroupResult> callback);

    /**
     * Method name and endpoint differ: psgModifyDepartureTime calls updatesetuptime and parses its
     * reply as BtsPsgModifyTimeResult.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/orderapi/base/passenger/updatesetuptime")
    Object psgModifyDepartureTime(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsPsgModifyTimeResult> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/routeapi/station/driver/getrecommendstations")
    Object getRecommendStations(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsRecommendStationResult> callback);

    @Post
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/routeapi/station/driver/addstation")
    Object addStations(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsBaseObject> callback);

    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("/routeapi/station/driver/getroutestationeta")
    Object getStationEta(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsStationEtaResult> callback);

    /**
     * changeModel and psgBookWaiting both reply with BtsPsgBookWaitingResult, so one handler can
     * process the result of either.
     */
    @Post
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/station/passenger/changemodel")
    Object changeModel(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsPsgBookWaitingResult> callback);

    /**
     * Station-side waitinfo, sent as POST; see getWaitForCarResult for the GET on the base tree.
     */
    @Post
    @Deserialization(BtsJsonDeserializer.class)
    @Path("orderapi/station/passenger/waitinfo")
    Object psgBookWaiting(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsPsgBookWaitingResult> callback);

    /**
     * Popup data comes from innovateapi/common and is parsed into BtsCommonPopupModel, a type from
     * the common model package rather than the list model package.
     */
    @Get
    @Deserialization(BtsJsonDeserializer.class)
    @Path("innovateapi/common/operationinfo")
    Object getListOrderPopupView(@QueryParameter("") final Map<String, Object> params, @TargetThread(ThreadType.MAIN) final Callback<BtsCommonPopupModel> callback);

}
