/*
 * Fetches the passenger-mode red-dot info as "getPsgModelRedInfo". There is only the default
 * constructor, so order id, update time and model type start as null and must be set on the public
 * fields before sending.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.request.BtsBaseRequest;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取乘客模式小红点信息
 */
public class BtsPassengerModeRedPointRequest extends BtsBaseRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "update_time")
    public String updateTime;

    /**
     * model_type is held as a String here, while the other list requests here hold it as an int.
     */
    @ParamName(name = "model_type")
    public String modelType;

    @Override
    public String getServiceName() {
        return "getPsgModelRedInfo";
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
