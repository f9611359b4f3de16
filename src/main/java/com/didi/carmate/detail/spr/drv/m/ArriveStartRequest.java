/*
 * Request telling the server that the by-way driver has reached the passenger's pick-up point.
 * ParamName gives each field its parameter name. getServiceName and getPathParameter name the call
 * for DetailGeneratedRpcService. The reply is a BtsBaseAlertInfoObject.
 */
package com.didi.carmate.detail.spr.drv.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 顺路司机到达乘客上车点; confirm_params 为服务端弹窗确认后再次发送时带回的参数.
 */
public class ArriveStartRequest extends BtsDetailRequest<BtsBaseAlertInfoObject>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * Both values are stored as given, with no checks; a null confirmParams is kept as null.
     */
    public ArriveStartRequest(String orderId, String confirmParams) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
    }

    @Override
    public String getServiceName() {
        return "sprDrvArriveStationR";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/spr/driver/arrivestation";
    }
}
