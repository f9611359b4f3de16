/*
 * Describes a push-card request: the annotated fields become request parameters, and
 * getServiceName names the IBtsIMRpcService method that the request is sent through.
 */
package com.didi.galrotra.common.im;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsPushCardRequest implements ServiceSpec<IBtsIMRpcService> {

    @ParamName(name = "to_uid")
    public String toUid;

    @ParamName(name = "scene_msg")
    public String sceneMsg;
    /**
     * 1 when repeated was passed as true, and 0 otherwise.
     */
    public int repeated;


    public BtsPushCardRequest (String sceneMsg, boolean repeated, String toUid) {
        this.sceneMsg = sceneMsg;
        this.toUid = toUid;
        if (repeated) {
            this.repeated = 1;
        }
    }

    @Override
    @NonNull
    public String getServiceName() {
        // Must match the method name pushCardImpl in IBtsIMRpcService.
        return "pushCardImpl";
    }

    @Override
    @NonNull
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        // No path parameter is needed because the path is fixed on the service method.
        return null;
    }
}
