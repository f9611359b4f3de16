/*
 * Describes the RPC that asks whether an order's departure time may be changed. The two annotated
 * fields become the order_id and passenger_id parameters. The overrides name the service and build
 * the address from the environment's base URL plus a fixed path.
 */
package com.didi.carmate.common.im.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * IM改期前，校验该订单此刻能否修改时间（答为 BtsBaseObject，errno 0 才弹时间选择器）。
 */
public class ModifyTimeRequest implements ServiceSpec<CommonGeneratedRpcService> {

    /**
     * The ParamName value is the wire name of the parameter; renaming the field does not change
     * it.
     */
    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "passenger_id")
    public String passengerId;

    public ModifyTimeRequest(String orderId, String passengerId) {
        this.orderId = orderId;
        this.passengerId = passengerId;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsIMCheckTimeRequest
        return "btsIMCheckTimeRequest";
    }

    @Override
    public String getBaseUrl() {
        // The base URL is read from FwEnvironment on each call, so it follows whatever environment
        // is current.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/checkmodifytime";
    }
}
