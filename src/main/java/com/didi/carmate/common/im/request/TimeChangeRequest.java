/*
 * Describes the RPC that submits a new departure time for an order. Each annotated field is sent
 * under its ParamName. The constructor fills every field except action_params. When the answer
 * carries an alert that the user confirms, the resubmission sets action_params through
 * setActionParams before it is sent again.
 */
package com.didi.carmate.common.im.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * IM改期：提交新的出发时间（秒）。答为 BtsBaseAlertInfoObject，带 alert_info 时需用户确认后，
 * 带上 confirm_params（action_params）再提交一次。
 */
public class TimeChangeRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "passenger_id")
    public String passengerId;

    /**
     * The value is in seconds, per the class comment; a millisecond value would be 1000 times too
     * large.
     */
    @ParamName(name = "setup_time")
    public long setupTime;

    @ParamName(name = "source")
    public String source;

    @ParamName(name = "type")
    public int type;

    @ParamName(name = "face_ssid")
    public String faceSsid;

    /**
     * Null after construction. It stays unset on the first submission and is only filled in for
     * the confirmed resubmission.
     */
    @ParamName(name = "action_params")
    public String actionParams;

    public TimeChangeRequest(String orderId, String passengerId, long setupTime, String source, int type,
                             String faceSsid) {
        this.orderId = orderId;
        this.passengerId = passengerId;
        this.setupTime = setupTime;
        this.source = source;
        this.type = type;
        this.faceSsid = faceSsid;
    }

    /**
     * Leaves every other field as constructed, so the confirmed request repeats the same time,
     * source and type.
     */
    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsIMApplyTimeRequest
        return "btsIMApplyTimeRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/modifytime";
    }
}
