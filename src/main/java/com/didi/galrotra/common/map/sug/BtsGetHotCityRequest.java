/*
 * Describes a getHotCities call against the shared API base URL, with no path parameter. The
 * cityId passed in is carried as the city_id parameter through its ParamName annotation.
 */
package com.didi.galrotra.common.map.sug;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

class BtsGetHotCityRequest implements ServiceSpec<ICommonService>{

    @ParamName(name = "city_id")
    public String cityId;

    public BtsGetHotCityRequest(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getServiceName() {
        return "getHotCities";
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
