/*
 * Request that switches auto-carpool on or off for one route.
 * SprDrvDetailViewModel.switchAutoCarpool builds it from the store's routeId and the wanted state,
 * then sends it through Logger.net with the caller's callback. The reply is a
 * BtsBaseAlertInfoObject.
 */
package com.didi.carmate.detail.spr.drv.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 顺路司机行程的自动拼车开关: status 1 开, 0 关.
 */
public class SprAutoCarpoolRequest extends BtsDetailRequest<BtsBaseAlertInfoObject>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * Example: switchAutoCarpool(true, cb) sends status 1, and switchAutoCarpool(false, cb) sends
     * status 0.
     */
    @ParamName(name = "status")
    public int status;

    public SprAutoCarpoolRequest(String routeId, int status) {
        this.routeId = routeId;
        this.status = status;
    }

    @Override
    public String getServiceName() {
        return "sprDrvAutoCarPoolRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/spr/driver/autocarpool";
    }
}
