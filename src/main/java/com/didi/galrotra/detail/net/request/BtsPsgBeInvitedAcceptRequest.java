/*
 * Packs the parameters for a passenger accepting an invite, sent to psgAcceptInvite. It carries
 * the invite and order ids, the passenger count, the selected travel detail and a carpool flag
 * converted to 0 or 1. The constructor also stamps serial with the current time in seconds and
 * maps cancelSame to cancel as 0 or 1; these two fields carry no @ParamName tag.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

/** 乘客接受邀请 */
public class BtsPsgBeInvitedAcceptRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    public BtsPsgBeInvitedAcceptRequest(String inviteId, @Nullable String orderId,
                                                int passengerNumValue,
                                                String psgNumDetail, boolean isCarpool,
                                                boolean cancelSame) {
        this.orderId = orderId;
        this.inviteId = inviteId;
        this.serial = System.currentTimeMillis() / 1000;
        this.cancel = cancelSame ? 1 : 0;
        // Unlike the route-based requests, the count is stored as an int with no positive check,
        // so 0 or a negative value is kept as is.
        this.psgNum = passengerNumValue;
        this.isCarpool = isCarpool ? 1 : 0;
        this.psgNumDetail = psgNumDetail;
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

    @ParamName(name = "passenger_num")
    public int psgNum;

    @ParamName(name = "is_carpool")
    public int isCarpool;

    @ParamName(name = "travel_selected")
    public String psgNumDetail;

    public long serial;

    public int cancel;

    @Override
    public String getServiceName() {
        return "psgAcceptInvite";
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
