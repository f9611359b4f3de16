/*
 * Request for the driverConfirmReach service on FwEnvironment.apiBaseUrl. It sends the order id,
 * two yes/no flags as 1 or 0, and the face-check state and session id read from
 * BtsFaceDetectStore.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDriverConfirmReachRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "is_submit")
    public int isSubmit;
    @ParamName(name = "is_auto")
    public int isAuto;
    @ParamName(name = "is_new_face")
    public int isNewFace = 0;
    @ParamName(name = "face_ssid")
    public String faceSsid;

    /**
     * No explicit super() is written, but Java still runs the BtsBaseRequest no-argument
     * constructor first.
     */
    public BtsDriverConfirmReachRequest(String oid, boolean isSubmit, boolean isAuto) {
        this.orderId = oid;
        this.isSubmit = isSubmit ? 1 : 0;
        this.isAuto = isAuto ? 1 : 0;
        // The face values are read once, at construction, so a detection that finishes after the
        // request is built is not reflected in it.
        isNewFace = BtsFaceDetectStore.getInstance().getDetectState();
        faceSsid = BtsFaceDetectStore.getInstance().getSessionId();
    }

    @Override
    public String getServiceName() {
        return "driverConfirmReach";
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
