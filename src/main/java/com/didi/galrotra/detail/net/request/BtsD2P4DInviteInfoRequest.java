/*
 * Request for the d2p4dInviteInfo service on FwEnvironment.apiBaseUrl, carrying invite, route,
 * degree, date and extra parameters. The constructor copies its six arguments into public fields,
 * each tagged with its key by @ParamName. The endpoint getters return constants and no path
 * parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsD2P4DInviteInfoRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "invite_id")
    @Nullable
    public String inviteId;

    @ParamName(name = "passenger_route_id")
    public String psngerRID;
    @ParamName(name = "driver_route_id")
    @Nullable
    public String driverRID;

    @ParamName(name = "direct_degree")
    public String directDegree;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "extra_params")
    @Nullable
    public String extraParam;

    /**
     * Arguments map in order to inviteId, psngerRID, driverRID, directDegree, dateId and
     * extraParam. The nullable ones are stored as given, with no default put in place of null.
     */
    public BtsD2P4DInviteInfoRequest(@Nullable String inviteId, String psngerRID,
                                     @Nullable String driverRID, String degree , String dateId, @Nullable String extraParam) {
        super();
        this.inviteId = inviteId;
        this.psngerRID = psngerRID;
        this.driverRID = driverRID;
        this.directDegree = degree;
        this.dateId = dateId;
        this.extraParam = extraParam;
    }


    @Override
    public String getServiceName() {
        return "d2p4dInviteInfo";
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
