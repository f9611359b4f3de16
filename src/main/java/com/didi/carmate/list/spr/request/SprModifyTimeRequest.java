/*
 * Describes the driver's modify-departure-time RPC for one route. The constructor sets only the
 * route and an extra parameter string; the time window and depart type are public fields the
 * caller fills before sending.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主等待页修改出发时间（秒），答为 BtsDrvSeatUpdateInfoResult
 */
public class SprModifyTimeRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "extra_param")
    public String extraParam;

    @ParamName(name = "start_time")
    public long startTime;

    @ParamName(name = "end_time")
    public long endTime;

    @ParamName(name = "depart_type")
    public int departType;

    /**
     * startTime, endTime and departType stay 0 until the caller assigns them.
     */
    public SprModifyTimeRequest(String routeId, String extraParam) {
        this.routeId = routeId;
        this.extraParam = extraParam;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvModifyTimeReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/modifytime";
    }
}
