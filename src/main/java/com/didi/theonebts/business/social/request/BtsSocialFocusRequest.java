/*
 * Describes a follow or unfollow request: getServiceName always names the followHer method, whose
 * path is only the {action} placeholder, and getPathParameter supplies the concrete path chosen by
 * the transient type.
 */
package com.didi.theonebts.business.social.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

/**
 * desc: 关注和取消关注接口的请求参数
 */
public class BtsSocialFocusRequest implements ServiceSpec<IBtsSocialService> {
    public transient int type;
    @ParamName("peer_uid")
    public String herUid;
    @ParamName("fromPage")
    public int fromPage;

    public BtsSocialFocusRequest(int type) {
        this.type = type;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getServiceName() {
        return "followHer";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        // Only type 0 maps to follow; every other value, including 1 or a negative number, maps to
        // cancelfollow.
        return this.type == 0 ? "userapi/social/user/follow" : "userapi/social/user/cancelfollow";
    }
}
