/*
 * Describes the turn-around exclusion call. It is built only through its constructor, from
 * endpoints, type and a polygon string. Unlike the other three requests it carries no route id,
 * setup time, key or place names, and AutoInviteRequest does not build it.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 排除掉头区域：把多边形（polygon，JSON 的点列表）中需要掉头才能到达的部分去掉，回答新的多边形。
 */
public class ExcludeTurnAroundRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "from_lat")
    public String fromLat;

    @ParamName(name = "from_lng")
    public String fromLng;

    @ParamName(name = "to_lat")
    public String toLat;

    @ParamName(name = "to_lng")
    public String toLng;

    @ParamName(name = "type")
    public int type;

    /**
     * Sent as given; the caller serializes the point list into this string.
     */
    @ParamName(name = "polygon")
    public String polygon;

    /**
     * Sets every field, so a request is complete once constructed.
     */
    public ExcludeTurnAroundRequest(String fromLat, String fromLng, String toLat, String toLng, int type,
                                    String polygon) {
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.toLat = toLat;
        this.toLng = toLng;
        this.type = type;
        this.polygon = polygon;
    }

    @Override
    public String getServiceName() {
        // Must match CommonGeneratedRpcService.btsExcludeTurnAroundRequest.
        return "btsExcludeTurnAroundRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "beatles/driver/autoinvite/excludeturnaround";
    }
}
