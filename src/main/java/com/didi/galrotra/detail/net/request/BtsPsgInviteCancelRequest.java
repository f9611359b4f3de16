/*
 * Carries one invite id for the psgInviteCancel service, with the base URL from
 * FwEnvironment.apiBaseUrl and no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

/** 乘客取消邀请请求 */
public class BtsPsgInviteCancelRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * The id is stored as given; nothing here checks it for null or empty.
     */
    public BtsPsgInviteCancelRequest(String inviteId) {
        this.inviteId = inviteId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "invite_id")
    public String inviteId;

    @Override
    public String getServiceName() {
        return "psgInviteCancel";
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
