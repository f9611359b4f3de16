/*
 * Request for the driCheckInvite service on FwEnvironment.apiBaseUrl, sending the route ids, date
 * id, face-check flag, session id and extra parameters. The caller supplies the face values here,
 * unlike BtsDriverConfirmReachRequest and BtsP2D4DInviteAcceptRequest, which read them from
 * BtsFaceDetectStore.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsD2PInviteCreateCheckRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "passenger_route_id")
    public String psngerRID;
    @ParamName(name = "driver_route_id")
    @Nullable
    public String driverRID;

    @ParamName(name = "date_id")
    @Nullable
    public String dateId;

    /**
     * The only constructor always overwrites the initializer value 0 with its isNewFace argument,
     * so the field ends up holding the caller's value.
     */
    @ParamName(name = "is_new_face")
    public int isNewFace = 0;

    @ParamName(name = "face_ssid")
    @Nullable
    public String faceSSID;

    @ParamName(name = "extra_params")
    @Nullable
    public String extraParam;

    /**
     * Stores each argument in its matching field. psngerRID is the only argument not marked
     * nullable.
     */
    public BtsD2PInviteCreateCheckRequest(String psngerRID, @Nullable String driverRID, @Nullable String dateId, int isNewFace, @Nullable String faceSSID, @Nullable String extraParam) {
        super();
        this.psngerRID = psngerRID;
        this.driverRID = driverRID;
        this.dateId = dateId;
        this.isNewFace = isNewFace;
        this.faceSSID = faceSSID;
        this.extraParam = extraParam;
    }

    @Override
    public String getServiceName() {
        return "driCheckInvite";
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
