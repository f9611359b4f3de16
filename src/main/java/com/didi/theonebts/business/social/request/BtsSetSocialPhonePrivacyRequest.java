/*
 * Describes the request that sets the phone-contact privacy switch, routed to
 * setSocialPhonePrivacy in IBtsSocialService; its only parameter is a JSON string built from the
 * value given to the constructor.
 */
package com.didi.theonebts.business.social.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsSetSocialPhonePrivacyRequest implements ServiceSpec<IBtsSocialService> {
    @ParamName("keys")
    public String keys;

    public BtsSetSocialPhonePrivacyRequest(int userPrivacy) {
        // The int is placed inside quotes, so the switch is written as a JSON string: userPrivacy
        // 0 gives {"contact_switch":"0"}. There is no range check, so any int, including a
        // negative one, is written as given.
        this.keys = "{\"contact_switch\":\"" + userPrivacy + "\"}";
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getServiceName() {
        return "setSocialPhonePrivacy";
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
