/*
 * Describes the driver trial-list call. The start and end points travel as latitude, longitude and
 * name Strings, plus one extra-parameter String. The constructor sets all of them once, and the
 * path under the environment base URL is fixed.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主试用列表：起终点上的顺路乘客，答为 BtsListADrvTrialPageModel
 */
public class BtsListDrvTrialRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "from_lat")
    public String fromLat;

    @ParamName(name = "from_lng")
    public String fromLng;

    @ParamName(name = "from_name")
    public String fromName;

    @ParamName(name = "to_lat")
    public String toLat;

    @ParamName(name = "to_lng")
    public String toLng;

    @ParamName(name = "to_name")
    public String toName;

    @ParamName(name = "extra_params")
    public String extraParams;

    /**
     * Takes seven String arguments in this order: from lat, from lng, from name, to lat, to lng,
     * to name, extra. Since they share a type, a swapped pair compiles and is passed through
     * unparsed.
     */
    public BtsListDrvTrialRequest(String fromLat, String fromLng, String fromName, String toLat, String toLng,
                                  String toName, String extraParams) {
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.fromName = fromName;
        this.toLat = toLat;
        this.toLng = toLng;
        this.toName = toName;
        this.extraParams = extraParams;
    }

    @Override
    public String getServiceName() {
        return "btsListADrvTrialWaitInfoReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/driver/trialwaitinfo";
    }
}
