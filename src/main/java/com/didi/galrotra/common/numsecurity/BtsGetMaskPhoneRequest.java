/*
 * Describes the getMaskPhone call as a ServiceSpec for ICommonService, sent to the environment's
 * API base URL with no path parameter. Its public fields carry the request parameters under the
 * names given by their ParamName annotations.
 */
package com.didi.galrotra.common.numsecurity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.common.map.model.LatLng;

class BtsGetMaskPhoneRequest implements ServiceSpec<ICommonService> {

    @ParamName(name = "driver_id")
    public String driverId;

    @ParamName(name = "passenger_id")
    public String psgId;

    @ParamName(name = "lat")
    public String lat;

    @ParamName(name = "lng")
    public String lng;

    @ParamName(name = "role")
    public int role;

    @ParamName(name = "country_iso_code")
    public String isoCode;

    public BtsGetMaskPhoneRequest(@NonNull String driver, @NonNull String psg,
                                  @Nullable LatLng location, int role) {
        super();

        driverId = driver;
        psgId = psg;
        // With no location, lat and lng stay null instead of being filled with zeros.
        if (location != null) {
            lat = String.valueOf(location.latitude);
            lng = String.valueOf(location.longitude);
        }
        // Stores the given value plus one, so 0 is sent as 1 and 1 as 2; NumSecurityCallHelper
        // passes only 0 or 1 here.
        this.role = role + 1;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getMaskPhone";
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }
}
