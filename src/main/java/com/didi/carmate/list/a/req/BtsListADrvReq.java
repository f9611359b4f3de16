/*
 * Request spec for a driver route's matching orders, serving both the first page and later pages.
 * getServiceName and getPathParameter apply the same paging test. The constructor sets only
 * routeId; every other parameter stays 0, false or null until the caller fills it.
 */
package com.didi.carmate.list.a.req;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主某条路线的顺路订单：首页答为 BtsListADrvPageModel，加载更多（start/last_id）答为 BtsListADrvLoadMore
 */
public class BtsListADrvReq implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "filter")
    public int filter;
    @ParamName(name = "has_new")
    public int hasNew;
    @ParamName(name = "is_once_again")
    public boolean isOnceAgain;
    @ParamName(name = "is_swarm")
    public boolean isSwarm;
    @ParamName(name = "extra_params")
    public String extraParams;
    @ParamName(name = "carpool_id")
    public String carpoolId;
    @ParamName(name = "order_id")
    public String oid;
    @ParamName(name = "start")
    public int start;
    @ParamName(name = "last_id")
    public String lastId;
    @ParamName(name = "sort_type")
    public int sortType;

    public BtsListADrvReq(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        // Start 0 with a null lastId picks the wait-info service, while start 20, or start 0 with
        // lastId "abc", picks the list service; this test must stay in step with getPathParameter.
        return (start > 0 || (lastId != null && !lastId.isEmpty())) ? "btsListADrvListReq" : "btsListADrvWaitInfoReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return (start > 0 || (lastId != null && !lastId.isEmpty())) ? "listapi/base/driver/loadmore" : "listapi/base/driver/waitinfo";
    }
}
