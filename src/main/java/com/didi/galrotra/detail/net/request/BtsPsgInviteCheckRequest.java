/*
 * Runs the passenger's pre-invite check in one of two ways, picked by constructor. The order
 * constructor sets only the driver route and order id and calls psgInviteCheckByOrder. The route
 * constructor sets route, date, pickup and passenger fields and calls psgInviteCheckByRoute. The
 * private byOrder flag records the choice and getServiceName reads it; fields the chosen
 * constructor does not set stay null.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

/** 乘客 邀请前的检查 */
public class BtsPsgInviteCheckRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    //按订单检查
    public BtsPsgInviteCheckRequest(String driverRouteId, String orderId) {
        this.orderId = orderId;
        this.driverRID = driverRouteId;
        this.byOrder = true;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    //按行程检查
    public BtsPsgInviteCheckRequest(String driverRouteId, @Nullable String passengerRouteId,
                                    @Nullable String passDateId, @Nullable String fromName,
                                    @Nullable String fromAddress,
                                    int passengerNumValue, String psgNumDetail) {
        // orderId is not set here, so it stays null in route mode.
        this.driverRID = driverRouteId;
        this.psngerRID = passengerRouteId;
        this.dateId = passDateId;
        this.fromName = fromName;
        this.fromAddress = fromAddress;
        // Only a positive count is sent, as a string; for example 2 becomes "2", while 0 or less
        // leaves passengerNum null.
        if (passengerNumValue > 0) {
            this.passengerNum = passengerNumValue + "";
        }
        this.psgNumDetail = psgNumDetail;
        this.byOrder = false;
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRID;

    @ParamName(name = "passenger_route_id")
    public String psngerRID;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "from_name")
    public String fromName;

    @ParamName(name = "from_address")
    public String fromAddress;

    @ParamName(name = "passenger_num")
    public String passengerNum;

    @ParamName(name = "travel_selected")
    public String psgNumDetail;

    private boolean byOrder;

    @Override
    public String getServiceName() {
        return byOrder ? "psgInviteCheckByOrder" : "psgInviteCheckByRoute";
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
