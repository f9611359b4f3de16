/*
 * Describes the driver's arrival-at-destination call: the three @ParamName fields are sent as
 * order_id, confirm_params and is_auto, the two overrides name the service and path, and the
 * answer is read as BtsFinishResponseModel.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.detail.net.model.BtsFinishResponseModel;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 车主确认到达终点, 答里带成功提示和订单保活配置; is_auto 为 1 时是导航判定的自动到达.
 * (ServiceSpec is named here too: the RPC manager reads the service from the request class's own interfaces.)
 */
public class ArriveDestRequest extends BtsDetailRequest<BtsFinishResponseModel>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    @ParamName(name = "is_auto")
    public int isAuto;

    /**
     * orderId and confirmParams are stored as given, without checks.
     */
    public ArriveDestRequest(String orderId, String confirmParams, boolean isAuto) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
        // Sent as an int: true becomes 1, false 0.
        this.isAuto = isAuto ? 1 : 0;
    }

    @Override
    public String getServiceName() {
        return "btsDriverConfirmDestRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/confirmarrive";
    }
}
