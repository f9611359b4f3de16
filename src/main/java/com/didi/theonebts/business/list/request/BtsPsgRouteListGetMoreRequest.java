/*
 * Pages more matched passengers for a route as "autoMatchPassengerGetMore". Unlike the other
 * requests here, getPathParameter returns a fixed path, "orderapi/base/passenger/bywaylist",
 * instead of null. The caller sets every field directly.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.request.BtsBaseRequest;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsPsgRouteListGetMoreRequest extends BtsBaseRequest implements ServiceSpec<IBtsListRpcService> {
    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "start")
    public int start;

    /**
     * Starts at 30 for each new instance unless the caller changes it.
     */
    @ParamName(name = "num")
    public int num = 30;

    @ParamName(name = "last_id")
    public String lastId; // 最后一个item的id

    @ParamName(name = "filter")
    public int filter; // 筛选条件

    @ParamName(name = "date_id")
    public String dateId; // 选择的日期ID

    @ParamName(name = "model_type")
    public int modelType;

    public transient String groupType;

    @Override
    public String getServiceName() {
        return "autoMatchPassengerGetMore";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/passenger/bywaylist";
    }
}
