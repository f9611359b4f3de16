/*
 * Describes the profile endpoint to the RPC layer: the service name equals the getBlordProfileData
 * method name of IBtsBlordProfileService, requests use the environment's beatlesBaseUrl, and no
 * path parameter is supplied.
 */
package com.didi.carmate.blord.profile.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsBlordProfileRequest implements ServiceSpec<IBtsBlordProfileService> {

    @NonNull
    @Override
    public String getServiceName() {
        return "getBlordProfileData";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.beatlesBaseUrl;
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
