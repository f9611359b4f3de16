/*
 * Fetches invite info for a passenger through the psgGetInviteInfo service. The aimInvite flag,
 * passed first to the constructor, decides the path parameter: the getpassengerinviteinfo path
 * when true and the byorder variant when false. The remaining ids, the degree, the extra params
 * and the model type are copied into tagged fields as given.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsPsgInviteInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * All ids except driverRouteId may be null and are stored as given.
     */
    public BtsPsgInviteInfoRequest(boolean aimInvite, String driverRouteId, @Nullable String passengerRouteId,
                                   @Nullable String dateId, @Nullable String directDegree,
                                   @Nullable String orderId,
                                   @Nullable String extraParams, int modelType) {
        this.orderId = orderId;
        this.driverRID = driverRouteId;
        this.psngerRID = passengerRouteId;
        this.directDegree = directDegree;
        this.dateId = dateId;
        this.extraParams = extraParams;

        this.aimInvite = aimInvite;
        this.modelType = modelType;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRID;

    @ParamName(name = "passenger_route_id")
    public String psngerRID;

    @ParamName(name = "direct_degree")
    public String directDegree;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "model_type")
    public int modelType;

    /**
     * Private and untagged; only getPathParameter reads it.
     */
    private boolean aimInvite;

    @Override
    public String getServiceName() {
        return "psgGetInviteInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    /**
     * Never null here: true gives the plain path and false the ...byorder path, and the service
     * name stays psgGetInviteInfo either way.
     */
    @Override
    public String getPathParameter() {
        return aimInvite ? "inviteapi/base/passenger/getpassengerinviteinfo" :
                "inviteapi/base/passenger/getpassengerinviteinfobyorder";
    }
}
