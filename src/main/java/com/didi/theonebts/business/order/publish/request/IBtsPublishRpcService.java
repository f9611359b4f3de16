/*
 * Declares the five HTTP calls of the publish flow, and each request class returns one of these
 * method names from getServiceName. The interface-level interception names
 * CountryHeaderInterceptor for its calls. Every method takes its parameters as a Map, decodes the
 * reply with BtsJsonDeserializer and hands the typed result to a callback marked for the main
 * thread.
 */
package com.didi.theonebts.business.order.publish.request;

import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;
import com.didi.theonebts.business.order.publish.model.BtsDriverRecommendTime;
import com.didi.theonebts.business.order.publish.model.BtsDriverRoute;
import com.didi.theonebts.business.order.publish.model.BtsFlightCheckResult;
import com.didi.theonebts.business.order.publish.model.BtsOrderPrice;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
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

@Interception(CountryHeaderInterceptor.class)
public interface IBtsPublishRpcService extends RpcService {

    /**
     * Matches the service name returned by BtsGetPublishTimeRequest; the reply is decoded as
     * BtsDriverRecommendTime.
     */
    @Get
    @Path("routeapi/base/driver/timecontrol")
    @Deserialization(BtsJsonDeserializer.class)
    Object getDriverPublishRecommedTime(@QueryParameter("") Map<String, Object> req,
                                        @TargetThread(ThreadType.MAIN) Callback<BtsDriverRecommendTime> callback);

    /**
     * Matches BtsPublishRouteRequest; the reply is decoded as BtsDriverRoute.
     */
    @Get
    @Path("routeapi/base/driver/publish")
    @Deserialization(BtsJsonDeserializer.class)
    Object sendDriverPublishRoute(@QueryParameter("") Map<String, Object> req,
                                  @TargetThread(ThreadType.MAIN) Callback<BtsDriverRoute> callback);

    /**
     * The only POST: its map is written into the body by FormSerializer, while the other four
     * methods pass theirs as query parameters.
     */
    @Post
    @Path("orderapi/base/passenger/create")
    @Deserialization(BtsJsonDeserializer.class)
    @Serialization(FormSerializer.class)
    Object psgCreateOrder(@BodyParameter("") Map<String, Object> req,
                          @TargetThread(ThreadType.MAIN) Callback<BtsPsgCreateOrderInfo> callback);

    /**
     * Matches BtsCalculateCostRequest, whichever of its three constructors built it; the reply is
     * decoded as BtsOrderPrice.
     */
    @Get
    @Path("payapi/price/passenger/calculatecost")
    @Deserialization(BtsJsonDeserializer.class)
    Object psgCalculateCost(@QueryParameter("") Map<String, Object> req,
                            @TargetThread(ThreadType.MAIN) Callback<BtsOrderPrice> callback);

    /**
     * Matches BtsCheckFlightNumRequest; its callback is written as RpcService.Callback, the same
     * nested type the other methods name simply as Callback.
     */
    @Get
    @Path("/innovateapi/common/checkflightnum")
    @Deserialization(BtsJsonDeserializer.class)
    Object checkFlightNum(@QueryParameter("") Map<String, Object> req,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<BtsFlightCheckResult> callback);
}
