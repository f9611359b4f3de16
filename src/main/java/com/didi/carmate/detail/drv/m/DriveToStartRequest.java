/*
 * Describes the driver's go-pick call: order_id, route_id and confirm_params go to the gopick path
 * under the service name below, and the answer is read as BtsBaseAlertInfoObject.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 车主出发去接乘客; confirm_params 为服务端弹窗确认后再次发送时带回的参数.
 * (ServiceSpec is named here too: the RPC manager reads the service from the request class's own interfaces.)
 */
public class DriveToStartRequest extends BtsDetailRequest<BtsBaseAlertInfoObject>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * Order and route ids are both sent, so the call names the route as well as the order; no
     * value is checked.
     */
    public DriveToStartRequest(String orderId, String routeId, String confirmParams) {
        this.orderId = orderId;
        this.routeId = routeId;
        this.confirmParams = confirmParams;
    }

    @Override
    public String getServiceName() {
        return "btsDriverBeginToStartRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/gopick";
    }
}
