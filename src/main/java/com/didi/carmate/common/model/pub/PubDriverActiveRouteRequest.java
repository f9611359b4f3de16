/*
 * Request spec for the driver publish call. The four annotated fields become request parameters
 * under their ParamName keys. The overridden methods give the service name, the base URL and the
 * path. All values are fixed in the constructor.
 */
package com.didi.carmate.common.model.pub;

import com.didi.carmate.publish.driver.request.IBtsPubDriverRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机从订单详情发布空闲路线(按订单的终点再发一程), 答为 BtsPubDriverActiveRouteInfo.
 */
public class PubDriverActiveRouteRequest implements ServiceSpec<IBtsPubDriverRpcService> {

    @ParamName(name = "publish_type")
    public int publishType;
    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "extra_data")
    public String extraData;
    @ParamName(name = "from_source")
    public int fromSource;

    /**
     * Fields are assigned as given; null strings are not replaced.
     */
    public PubDriverActiveRouteRequest(int publishType, String orderId, String extraData, int fromSource) {
        this.publishType = publishType;
        this.orderId = orderId;
        this.extraData = extraData;
        this.fromSource = fromSource;
    }

    @Override
    public String getServiceName() {
        return "btsPubDriverPublishRequest";
    }

    @Override
    public String getBaseUrl() {
        // FwEnvironment.apiBaseUrl is read on each call, so a change to it is picked up by later
        // requests.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        // Combined with the base URL to form the endpoint.
        return "routeapi/base/driver/publish";
    }
}
