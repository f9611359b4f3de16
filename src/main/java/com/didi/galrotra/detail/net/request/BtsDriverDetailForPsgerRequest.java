/*
 * Request for the getDriverDetailForPsnger service on FwEnvironment.apiBaseUrl, carrying order,
 * route, degree and date ids as annotated fields, with no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDriverDetailForPsgerRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRID;

    @ParamName(name = "passenger_route_id")
    public String psngerRID;

    @ParamName(name = "direct_degree")
    public String directDegree;

    @ParamName(name = "date_id")
    public String dateId;

    /**
     * Argument order differs from field order: driverRID comes first and orderId fourth, so
     * callers must pass them in the positions declared here. Only driverRID is not marked
     * nullable. The other four, including degree stored in directDegree, may be null and are kept
     * as given.
     */
    public BtsDriverDetailForPsgerRequest(String driverRID, @Nullable String psngerRID,
                                          @Nullable String degree, @Nullable String orderId, @Nullable String dateId) {
        super();
        this.orderId = orderId;
        this.driverRID = driverRID;
        this.psngerRID = psngerRID;
        directDegree = degree;
        this.dateId = dateId;

    }


    @Override
    public String getServiceName() {
        return "getDriverDetailForPsnger";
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
