/*
 * Request spec for the main service-home call, answered as a ServiceResult: its service name and
 * path match blordServiceGet in IBtsServiceRpc, and its four annotated fields supply the lat, lng,
 * car_id and ratio parameters.
 */
package com.didi.carmate.service.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsServiceGetRequest implements ServiceSpec<IBtsServiceRpc> {

    @ParamName(name = "lat")
    public String lat;

    @ParamName(name = "lng")
    public String lng;

    @ParamName(name = "car_id")
    public int carId;

    @ParamName(name = "ratio")
    public int ratio;

    @Override
    public String getServiceName() {
        return "blordServiceGet";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "homeapi/home/driver/driversrvhome";
    }
}
