/*
 * Request for the driAcceptInvite service on FwEnvironment.apiBaseUrl. The constructor copies the
 * invite, car, carpool, route and confirm values from the caller. It also stamps a serial from the
 * clock and reads the face-check state and session id from BtsFaceDetectStore, so those three
 * values reflect the moment of construction.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsP2D4DInviteAcceptRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "invite_id")
    @NonNull
    public String inviteId;

    @ParamName(name = "is_new_face")
    public int isNewFace = 0;

    @ParamName(name = "face_ssid")
    public String faceSsid;

    @ParamName(name = "car_id")
    public String carId;

    public long serial;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    @ParamName(name = "carpool_id")
    public String carpoolId;

    @ParamName(name = "route_id")
    public String routeId;

    public int source;

    public BtsP2D4DInviteAcceptRequest(final String invtid, final String carId, final String carpoolId, final String routeId,
                                       final String confirmParams, final int source) {
        super();
        inviteId = invtid;
        this.carId = carId;
        // Integer division truncates milliseconds to whole seconds: 5,999 ms gives 5. Two requests
        // built within the same second therefore get the same serial.
        serial = System.currentTimeMillis() / 1000;
        isNewFace = BtsFaceDetectStore.getInstance().getDetectState();
        faceSsid = BtsFaceDetectStore.getInstance().getSessionId();
        this.confirmParams = confirmParams;
        this.carpoolId = carpoolId;
        this.routeId = routeId;
        this.source = source;

    }

    @NonNull
    @Override
    public String getServiceName() {
        return "driAcceptInvite";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
