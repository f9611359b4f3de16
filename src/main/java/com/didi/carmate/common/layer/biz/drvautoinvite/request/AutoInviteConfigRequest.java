/*
 * Describes the fetch of auto-invite settings. ParamName fields carry the route, endpoints, type,
 * setup time, key, source and place names, and the overrides give the service name, base URL and
 * path. AutoInviteRequest.requestConfig copies all eleven fields from Params into a new instance
 * on each call; this request carries no settings.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 自动邀请配置：路线与起终点，回答配置项列表、提示与按钮。
 */
public class AutoInviteConfigRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "from_lat")
    public String fromLat;

    @ParamName(name = "from_lng")
    public String fromLng;

    @ParamName(name = "to_lat")
    public String toLat;

    @ParamName(name = "to_lng")
    public String toLng;

    /**
     * A primitive int, so it defaults to 0 rather than null.
     */
    @ParamName(name = "type")
    public int type;

    @ParamName(name = "setup_time")
    public String setupTime;

    @ParamName(name = "auto_invite_key")
    public String autoInviteKey;

    @ParamName(name = "from_source")
    public String fromSource;

    @ParamName(name = "from_name")
    public String fromName;

    @ParamName(name = "to_name")
    public String toName;

    @Override
    public String getServiceName() {
        // Must match CommonGeneratedRpcService.btsDrvAutoInviteConfigRequest.
        return "btsDrvAutoInviteConfigRequest";
    }

    @Override
    public String getBaseUrl() {
        // The base URL is read from the environment config each time this is called.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "beatles/driver/autoinvite/config";
    }
}
