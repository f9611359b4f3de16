/*
 * Queries an invite for the passenger by invite id and order id. The check flag given to the
 * constructor picks the service: psgCheckInviteAccept when true and getInviteInfoForPsnger when
 * false.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsPsgBeInvitedInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * orderId may be null; inviteId is stored without a check.
     */
    public BtsPsgBeInvitedInfoRequest(String inviteId, @Nullable String orderId, boolean check) {
        this.orderId = orderId;
        this.inviteId = inviteId;
        this.check = check;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "invite_id")
    public String inviteId;

    /**
     * Marked transient, so Java serialization skips it; in this class only getServiceName reads
     * it.
     */
    private transient boolean check;

    @Override
    public String getServiceName() {
        return check ? "psgCheckInviteAccept" : "getInviteInfoForPsnger";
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
