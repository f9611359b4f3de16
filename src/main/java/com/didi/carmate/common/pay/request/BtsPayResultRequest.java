/*
 * Carries the parameters of a checkOrderPayStatus service call: order id, pay id, type, a long
 * agoTime and extra parameters. It returns that service name, the FwEnvironment API base URL and a
 * null path parameter. The constructor takes extraParams, payId, type, agoTime, orderId in that
 * order, which differs from the field order, so callers must match the constructor's order.
 */
package com.didi.carmate.common.pay.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsPayResultRequest implements ServiceSpec<ICommonService> {

    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "pay_id")
    public String payId;

    public int type;

    @ParamName(name = "ago_time")
    public long agoTime;

    @ParamName(name = "extra_params")
    public String extraParams;

    public BtsPayResultRequest(String extraParams, String payId, int type, long agoTime, String orderId) {

        this.orderId = orderId;
        this.payId = payId;
        this.agoTime = agoTime;
        this.type = type;
        this.extraParams = extraParams;
    }

    @Override
    public String getServiceName() {
        return "checkOrderPayStatus";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
