/*
 * Asks for an order's push count as "getPassengerPushNum2", extending BtsBaseRequest while
 * implementing ServiceSpec. The only constructor requires all three values (order id, city id and
 * model type), so no instance exists without them.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.request.BtsBaseRequest;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取订单推送数量请求
 */
public class BtsOrderPushNumRequest extends BtsBaseRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "city_id")
    public int cityId;

    @ParamName(name = "model_type")
    public int modelType;

    /**
     * Values are stored unchanged, with no range check on cityId or modelType.
     */
    public BtsOrderPushNumRequest(String orderId, int cityId, int modelType) {
        this.orderId = orderId;
        this.cityId = cityId;
        this.modelType = modelType;
    }

    @Override
    public String getServiceName() {
        return "getPassengerPushNum2";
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
