/*
 * Describes the query for the user's phone-contact privacy switch, routed to
 * querySocialPhonePrivacy in IBtsSocialService with the base URL from FwEnvironment.apiBaseUrl and
 * no path parameter.
 */
package com.didi.theonebts.business.social.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsQuerySocialPhonePrivacyRequest implements ServiceSpec<IBtsSocialService> {
    /**
     * A fixed JSON object naming the contact_switch key; the constructor never changes it, so
     * every instance carries the same value.
     */
    @ParamName("keys")
    public String keys = "{\"contact_switch\":\"1\"}";

    public BtsQuerySocialPhonePrivacyRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getServiceName() {
        return "querySocialPhonePrivacy";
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
