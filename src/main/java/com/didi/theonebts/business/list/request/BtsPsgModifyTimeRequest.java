/*
 * Changes a passenger order's departure window as "psgModifyDepartureTime". The constructor turns
 * the start and end times, given as longs, into strings. It formats each one to the minute with
 * DateUtil and appends ":00".
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 修改出发时间
 */
public class BtsPsgModifyTimeRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderID;

    @ParamName(name = "setup_time")
    public String setupTime;

    @ParamName(name = "end_time")
    public String endTime;

    @ParamName(name = "type")
    public int btnType;

    public BtsPsgModifyTimeRequest(String orderId, long startTime, long endTime, int btnType) {
        this.orderID = orderId;
        this.btnType = btnType;
        // Only positive times are formatted. Passing 0 or a negative value, for example endTime 0,
        // leaves that field null, so a caller can send just one bound.
        if (startTime > 0) {
            this.setupTime = DateUtil.formatDateMinute(startTime) + ":00";
        }
        if (endTime > 0) {
            this.endTime = DateUtil.formatDateMinute(endTime) + ":00";
        }
    }

    @Override
    public String getServiceName() {
        return "psgModifyDepartureTime";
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
