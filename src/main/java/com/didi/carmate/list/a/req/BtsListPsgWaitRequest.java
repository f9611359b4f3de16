/*
 * Describes the passenger load-more call. The order id and the last route id already shown travel
 * as annotated fields, with a fixed path under the environment base URL.
 */
package com.didi.carmate.list.a.req;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 待选车主列表的下一页（last_route_id 之后），答为 BtsListAPsgLoadMore
 */
public class BtsListPsgWaitRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "last_route_id")
    public String lastRouteId;

    /**
     * Both ids are Strings, so swapped arguments still compile. Keep the order id first.
     */
    public BtsListPsgWaitRequest(String orderId, String lastRouteId) {
        this.orderId = orderId;
        this.lastRouteId = lastRouteId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgLoadMoreReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/loadmore";
    }
}
