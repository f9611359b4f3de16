/*
 * Request that ends the by-way driver's trip at the destination. It carries the order id,
 * confirm_params for a resend after a prompt, and the is_force flag. Each field goes out under its
 * ParamName, and getServiceName and getPathParameter name the call for DetailGeneratedRpcService.
 */
package com.didi.carmate.detail.spr.drv.m;

import com.didi.carmate.detail.net.model.BtsFinishResponseModel;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 顺路司机到达终点(结束行程), 答为 BtsFinishResponseModel; confirm_params 为弹窗确认后再次发送时带回的参数.
 */
public class SprArriveDestRequest extends BtsDetailRequest<BtsFinishResponseModel>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * Sent as a plain int; this class sets no allowed range, so callers choose the value.
     */
    @ParamName(name = "is_force")
    public int isForce;

    /**
     * All three values are stored as given, with no checks or defaults.
     */
    public SprArriveDestRequest(String orderId, String confirmParams, int isForce) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
        this.isForce = isForce;
    }

    @Override
    public String getServiceName() {
        return "sprDrvFinishRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/spr/driver/finish";
    }
}
