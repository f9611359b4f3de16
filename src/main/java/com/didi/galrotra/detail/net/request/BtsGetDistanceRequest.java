/*
 * Request for the getRouteDistance service on FwEnvironment.apiBaseUrl, sending the start and end
 * coordinates as four doubles under from_lat, from_lng, to_lat and to_lng. It implements
 * ServiceSpec without extending BtsBaseRequest.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.common.map.model.LatLng;

public class BtsGetDistanceRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "from_lat")
    public double fromLat;
    @ParamName(name = "from_lng")
    public double fromLng;
    @ParamName(name = "to_lat")
    public double toLat;
    @ParamName(name = "to_lng")
    public double toLng;

    public BtsGetDistanceRequest(@NonNull LatLng from, @NonNull LatLng to) {
        super();
        // Each point is checked separately despite the non-null marks. A null point leaves its two
        // coordinates at the double default 0.0, while the other point is still copied.
        if (from != null) {
            fromLat = from.latitude;
            fromLng = from.longitude;
        }

        if (to != null) {
            toLat = to.latitude;
            toLng = to.longitude;
        }

    }

    @Override
    public String getServiceName() {
        return "getRouteDistance";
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
