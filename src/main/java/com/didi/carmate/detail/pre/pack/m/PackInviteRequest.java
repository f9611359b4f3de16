/*
 * Describes the invite-pack call. The five public fields are sent under the parameter names in
 * their annotations. The three overrides give the service name, the environment's API base URL and
 * the request path. The constructor sets every field at once, so a confirm step calls it again
 * with confirmParams filled.
 */
package com.didi.carmate.detail.pre.pack.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主邀请包裹里的全部乘客; 未带 confirm_params 时服务端可先答 alert_info 要求确认. 答为 BtsPackInviteResultModel.
 */
public class PackInviteRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "package_id")
    public String packageId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "scene_msg")
    public String sceneMsg;

    public PackInviteRequest(String routeId, String packageId, String confirmParams, String extraParams,
                             String sceneMsg) {
        this.routeId = routeId;
        this.packageId = packageId;
        this.confirmParams = confirmParams;
        this.extraParams = extraParams;
        this.sceneMsg = sceneMsg;
    }

    @Override
    public String getServiceName() {
        return "btsPackInviteRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "api/invite/driver/invitepack";
    }
}
