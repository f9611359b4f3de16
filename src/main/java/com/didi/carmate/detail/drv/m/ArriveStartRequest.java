/*
 * Describes the driver's arrival-at-pickup call: order_id, confirm_params and is_auto go to the
 * confirmreach path under the service name below, and the answer is read as
 * BtsBaseAlertInfoObject.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 车主到达乘客起点; is_auto 为 1 时是导航判定的自动到达.
 * (ServiceSpec is named here too: the RPC manager reads the service from the request class's own interfaces.)
 */
public class ArriveStartRequest extends BtsDetailRequest<BtsBaseAlertInfoObject>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    @ParamName(name = "is_auto")
    public int isAuto;

    /**
     * No value is checked; null ids are stored as given.
     */
    public ArriveStartRequest(String orderId, String confirmParams, boolean isAuto) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
        // Sent as an int: true becomes 1, false 0, as in ArriveDestRequest.
        this.isAuto = isAuto ? 1 : 0;
    }

    @Override
    public String getServiceName() {
        return "btsDriverConfirmReachRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/confirmreach";
    }
}
