/*
 * A request whose four public fields go out under their ParamName names; the service name and path
 * both point at the delete-station call on FwEnvironment's API base URL.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.common.net.request.ApiRequest;
import com.didi.carmate.list.spr.model.SprListDrvAddSiteModel;
import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 站点请求之一：SprListDrvSitesStore 对已加入（is_add 1）的站点发它，即去掉该站点；答为 SprListDrvAddSiteModel
 */
public class AddSiteRequest implements ServiceSpec<ListGeneratedRpcService>, ApiRequest<SprListDrvAddSiteModel> {

    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "poi_id")
    public String poiId;
    @ParamName(name = "lat")
    public double lat;
    @ParamName(name = "lng")
    public double lng;

    /**
     * All four values are set here; lat and lng are primitive doubles, so a point is always sent
     * as two numbers.
     */
    public AddSiteRequest(String routeId, String poiId, double lat, double lng) {
        this.routeId = routeId;
        this.poiId = poiId;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvDeleteSitesRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/deletestation";
    }
}
