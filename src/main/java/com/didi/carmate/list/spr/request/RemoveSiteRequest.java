/*
 * Describes the driver add-station RPC for one route. The only constructor fills every parameter
 * at once: the point's id, its coordinates, its display name and the from_sug flag. The overrides
 * point the call at the addstation path on the configured API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.common.net.request.ApiRequest;
import com.didi.carmate.list.spr.model.SprListDrvAddSiteModel;
import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 站点请求之一：SprListDrvSitesStore 对未加入的站点发它（带名称，搜索来的站点服务端据此建站），即加上该站点；
 * 答为 SprListDrvAddSiteModel（result 为加上的站点）
 */
public class RemoveSiteRequest implements ServiceSpec<ListGeneratedRpcService>, ApiRequest<SprListDrvAddSiteModel> {

    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "poi_id")
    public String poiId;
    @ParamName(name = "lat")
    public double lat;
    @ParamName(name = "lng")
    public double lng;
    @ParamName(name = "name")
    public String name;
    @ParamName(name = "from_sug")
    public int fromSug;

    /**
     * All six parameters are required here, so no field is left at its default. Values are copied
     * as given, with no range or null check.
     */
    public RemoveSiteRequest(String routeId, String poiId, double lat, double lng, String name, int fromSug) {
        this.routeId = routeId;
        this.poiId = poiId;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.fromSug = fromSug;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvAddSitesRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/addstation";
    }
}
