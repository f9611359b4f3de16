/*
 * Holds the online-service switch and URL, whose fields are mapped through @ApolloKey to dynamic
 * config entries. getConfigFromApollo loads them under the key "bts_online_service_config_v5".
 */
package com.didi.theonebts.business.main;

import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.hotpatch.Hack;

public class OnlineServiceConfigEntity implements IBtsApollo {
    @ApolloKey(key = "enable")
    public boolean enable = true;

    @ApolloKey(key = "serviceURL")
    public String serviceUrl = "http://wap.rideshare.example/pinche/online/usercenter";

    public OnlineServiceConfigEntity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static OnlineServiceConfigEntity getConfigFromApollo() {
        OnlineServiceConfigEntity entity = BtsDynamicConfig.getInstance().loadConfig("bts_online_service_config_v5", OnlineServiceConfigEntity.class);
        // When the load yields null, a new instance is returned with the field defaults: enabled,
        // with the built-in URL.
        if (entity == null) {
            entity = new OnlineServiceConfigEntity();
        }

        return entity;
    }
}
