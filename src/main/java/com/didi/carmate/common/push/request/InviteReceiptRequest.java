package com.didi.carmate.common.push.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * Receipt for a new-invitation push (新邀请接单回执): tells the server that the push for this
 * order's invitation reached the phone. The answer is not read.
 */
public class InviteReceiptRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "invite_id")
    public String inviteId;

    public InviteReceiptRequest(String orderId, String inviteId) {
        this.orderId = orderId;
        this.inviteId = inviteId;
    }

    @Override
    public String getServiceName() {
        // Must match CommonGeneratedRpcService.btsNewInvitePushReceiptRequest.
        return "btsNewInvitePushReceiptRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "inviteapi/base/user/pushreceipt";
    }
}
