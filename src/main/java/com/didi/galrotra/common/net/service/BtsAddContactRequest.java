/*
 * Describes the addContacter request, which the ICommonService method of that name matches, with a
 * single is_add flag against apiBaseUrl.
 */
package com.didi.galrotra.common.net.service;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsAddContactRequest implements ServiceSpec<ICommonService> {
    @ParamName(name = "is_add")
    public int isAdd;

    public BtsAddContactRequest(boolean contacter) {
        // The boolean is sent as an integer: true becomes is_add=1 and false becomes is_add=0.
        this.isAdd = contacter ? 1 : 0;
    }

    @Override
    public String getServiceName() {
        return "addContacter";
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
