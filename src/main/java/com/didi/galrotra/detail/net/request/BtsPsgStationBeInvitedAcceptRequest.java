/*
 * Builds the passenger's acceptance of a station invite for psgAcceptStationInvite. It sends the
 * driver route, order id, extra params, setup time and a model type that the constructor fixes at
 * 2. It also sets serial to the current epoch seconds and cancel to 1 or 0 from cancelSame; those
 * two fields carry no @ParamName tag.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

/** 乘客接受邀请 */
public class BtsPsgStationBeInvitedAcceptRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    public BtsPsgStationBeInvitedAcceptRequest(String driverRid, @Nullable String orderId,
                                               boolean cancelSame, String extraParams, String setupTime) {
        this.orderId = orderId;
        this.driverRouteId = driverRid;
        this.extraParam = extraParams;
        // Always 2 from this constructor; no argument overrides it.
        this.modelType = 2;
        // Integer division drops the milliseconds; for example 5,999 ms gives 5.
        this.serial = System.currentTimeMillis() / 1000;
        this.cancel = cancelSame ? 1 : 0;
        this.setupTime = setupTime;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRouteId;

    @ParamName(name = "extra_params")
    public String extraParam;

    @ParamName(name = "model_type")
    public int modelType;

    @ParamName(name = "setup_time")
    public String setupTime;

    public long serial;

    public int cancel;

    @Override
    public String getServiceName() {
        return "psgAcceptStationInvite";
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
