/*
 * Builds the parameters for a passenger accepting a trip change into a one-tap order, in one of
 * two modes chosen by constructor. The first constructor sets check, so getServiceName returns
 * psgCheckAutoOrderConfirm; the second clears it, giving psgConfirmAutoOrder. Both copy route,
 * date, order and pickup fields and turn a positive passenger count into a string. Only the second
 * sets the carpool and cancel flags and a serial in epoch seconds, and only the first sets
 * setupTime. Nothing in the class changes check after construction, so an instance keeps its mode.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

/**
 * 接受修改行程为一键发单
 */
public class BtsPsgAutoInvitedAcceptRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * Check mode: serial, isCarpool and cancel keep their default of 0.
     */
    public BtsPsgAutoInvitedAcceptRequest(String psngRid, String driverRid,
                                          @Nullable String dateId, @Nullable String orderId,
                                          @Nullable String extraParams, int psgNum,
                                          String psgNumDetail, @Nullable String fromName,
                                          @Nullable String fromAddress, @Nullable String setupTime) {
        this.orderId = orderId;
        this.driverRouteId = driverRid;
        this.psgRouteId = psngRid;
        this.dateId = dateId;
        this.extraParams = extraParams;
        this.fromName = fromName;
        this.fromAddress = fromAddress;
        this.setupTime = setupTime;
        // A count of zero or less leaves psgNum null rather than sending "0"; for example 3
        // becomes "3", while 0 stays unset.
        if (psgNum > 0) {
            this.psgNum = psgNum + "";
        }
        this.psgNumDetail = psgNumDetail;
        this.check = true;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsPsgAutoInvitedAcceptRequest(String psngRid, String driverRid,
                                          String dateId, @Nullable String orderId,
                                          @Nullable String extraParams, int psgNum,
                                          String psgNumDetail, boolean isCarpool, boolean cancel,
                                          @Nullable String fromName,
                                          @Nullable String fromAddress) {
        this.orderId = orderId;
        this.driverRouteId = driverRid;
        this.psgRouteId = psngRid;
        this.dateId = dateId;
        this.extraParams = extraParams;
        this.fromName = fromName;
        this.fromAddress = fromAddress;
        // Integer division gives whole seconds since the epoch; for example 1,234,567 ms becomes
        // 1234.
        this.serial = System.currentTimeMillis() / 1000;
        this.isCarpool = isCarpool ? 1 : 0;
        this.cancel = cancel ? 1 : 0;
        if (psgNum > 0) {
            this.psgNum = psgNum + "";
        }
        // Selects psgConfirmAutoOrder in getServiceName; this constructor does not set setupTime,
        // so it stays null.
        this.check = false;
        this.psgNumDetail = psgNumDetail;
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRouteId;

    @ParamName(name = "passenger_route_id")
    public String psgRouteId;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "from_name")
    public String fromName;

    @ParamName(name = "from_address")
    public String fromAddress;

    @ParamName(name = "passenger_num")
    public String psgNum;

    @ParamName(name = "setup_time")
    public String setupTime;

    @ParamName(name = "is_carpool")
    public int isCarpool;

    @ParamName(name = "travel_selected")
    public String psgNumDetail;

    private boolean check;

    public long serial;

    public int cancel;

    @Override
    public String getServiceName() {
        return check ? "psgCheckAutoOrderConfirm" : "psgConfirmAutoOrder";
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
