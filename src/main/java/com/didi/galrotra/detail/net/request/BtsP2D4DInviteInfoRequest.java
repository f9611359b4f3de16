/*
 * Describes one call to the p2d4dInviteInfo service of the detail RPC interface. The constructor
 * copies six ids and a scene message into fields, each tagged with the parameter name it is sent
 * under. The three ServiceSpec methods give the service name, the base URL read from
 * FwEnvironment.apiBaseUrl at call time, and no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsP2D4DInviteInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * Only inviteId is marked non-null; the other five arguments are stored as given, null
     * included.
     */
    public BtsP2D4DInviteInfoRequest(@NonNull String inviteId, String preInviteId,
                                     String preOrderId, String routeId, String carpoolId,
                                     String sceneMsg) {
        this.inviteId = inviteId;
        this.preInviteId = preInviteId;
        this.preOrderId = preOrderId;
        this.routeId = routeId;
        this.carpoolId = carpoolId;
        this.sceneMsg = sceneMsg;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "invite_id")
    public String inviteId;

    @ParamName(name = "pre_invite_id")
    public String preInviteId;

    @ParamName(name = "pre_order_id")
    public String preOrderId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "carpool_id")
    public String carpoolId;

    @ParamName(name = "scene_msg")
    public String sceneMsg;

    @Override
    public String getServiceName() {
        return "p2d4dInviteInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    /**
     * Returns null, so this call supplies no extra path segment.
     */
    @Override
    public String getPathParameter() {
        return null;
    }
}
