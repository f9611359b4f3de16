/*
 * Describes the request for the blacklisted user list: getServiceName names the getBlackList
 * method of IBtsSocialService, the base URL comes from FwEnvironment.apiBaseUrl, and no path
 * parameter is given because that method has a fixed path.
 */
package com.didi.theonebts.business.social.request;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsBlackListRequest implements ServiceSpec<IBtsSocialService> {
    public int page;

    public BtsBlackListRequest(int page) {
        this.page = page;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getServiceName() {
        return "getBlackList";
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
