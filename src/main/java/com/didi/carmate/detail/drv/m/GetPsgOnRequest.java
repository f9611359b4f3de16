/*
 * Describes the boarding confirmation: order_id and confirm_params go to the geton path under the
 * service name below, and BtsDetailRequest's type argument makes the answer a
 * BtsBaseAlertInfoObject.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 车主确认乘客已上车.
 * (ServiceSpec is named here too: the RPC manager reads the service from the request class's own interfaces.)
 */
public class GetPsgOnRequest extends BtsDetailRequest<BtsBaseAlertInfoObject>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * Both values are stored as given, without checks.
     */
    public GetPsgOnRequest(String orderId, String confirmParams) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
    }

    @Override
    public String getServiceName() {
        return "btsDriverGetPsgRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/geton";
    }
}
