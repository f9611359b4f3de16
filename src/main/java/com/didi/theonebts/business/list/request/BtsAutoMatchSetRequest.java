/*
 * Switches auto-matching or auto-dealing on or off for a route. The action, held in type, becomes
 * the service name, and the face-check state and session id travel with the request.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsAutoMatchSetRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "date_id")
    public long dateId;
    @ParamName(name = "credit_score_lower")
    public int creditScore;
    @ParamName(name = "is_new_face")
    public int isNewFace = 0;
    @ParamName(name = "face_ssid")
    public String faceSsid;

    /**
     * Being transient, Gson leaves this out; it only picks the service name.
     */
    public transient int type; // 0:closeAutoMatch, 1:openAutoMatch, 2:closeAutoDeal, 3:openAutoDeal

    public BtsAutoMatchSetRequest(int type) {
        this.type = type;
        // Both face values are read from the shared store once, at construction, so later changes
        // in the store do not reach a request already built.
        isNewFace = BtsFaceDetectStore.getInstance().getDetectState();
        faceSsid = BtsFaceDetectStore.getInstance().getSessionId();
    }

    @Override
    public String getServiceName() {
        // Any type other than 0, 1 or 2 falls through to openAutoDeal, e.g. 3 or 7.
        return type == 0 ? "closeAutoMatch" : type == 1 ? "openAutoMatch" :type==2 ? "closeAutoDeal" : "openAutoDeal";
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
