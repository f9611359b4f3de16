/*
 * Request for the driCancelInvite service on FwEnvironment.apiBaseUrl, carrying only the invite id
 * under the key invite_id.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsD2PCancelRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "invite_id")
    @NonNull
    public String inviteId;

    /**
     * The id is marked non-null for callers but is stored without a check, so a null passed in
     * reaches the field unchanged.
     */
    public BtsD2PCancelRequest(@NonNull String inviteId) {
        super();
        this.inviteId = inviteId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "driCancelInvite";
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
