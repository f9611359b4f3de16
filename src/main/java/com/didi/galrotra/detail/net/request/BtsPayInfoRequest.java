/*
 * Holds the order and coupon ids for a getPayInfo call on the detail RPC service, with the pay
 * type fixed at zero by the constructor. The service name, the FwEnvironment base URL and a null
 * path parameter come from the ServiceSpec methods.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

//支付
public class BtsPayInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    public BtsPayInfoRequest(String orderId, String couponId) {
        this.orderId = orderId;
        this.couponId = couponId;
        // Set explicitly to 0 so pay_type goes out as 0; no constructor argument changes it.
        payType = 0;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getServiceName() {
        return "getPayInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "coupon_id")
    public String couponId;

    @ParamName(name = "pay_type")
    public int payType;
}
