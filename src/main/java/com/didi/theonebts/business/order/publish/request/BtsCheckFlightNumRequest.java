/*
 * Carries a vehicle number and a setup time for the checkFlightNum call of IBtsPublishRpcService.
 * create fills both values in one step.
 */
package com.didi.theonebts.business.order.publish.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsCheckFlightNumRequest implements ServiceSpec<IBtsPublishRpcService> {

    @ParamName(name = "vehicle_number")
    public String vehicleNumber;
    @ParamName(name = "setup_time")
    public String setupTime;

    @Override
    public String getServiceName() {
        return "checkFlightNum";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    public BtsCheckFlightNumRequest() {
        // 热修复插桩，条件恒为假
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Both values are stored exactly as passed, with no empty or null check, unlike the route
     * requests that skip empty strings.
     */
    public static BtsCheckFlightNumRequest create(String vNumber, String time) {
        BtsCheckFlightNumRequest request = new BtsCheckFlightNumRequest();
        request.vehicleNumber = vNumber;
        request.setupTime = time;
        return request;
    }

}
