/*
 * Describes one RPC on the common generated service. The @ParamName annotations give each field's
 * request parameter name, and the three overrides supply the service method name, base URL and
 * path.
 */
package com.didi.carmate.common.widget.update.model;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主变更车辆与座位数（亦可改出发时间），答为 BtsDrvSeatUpdateInfoResult。
 * 两个字符串依次为追踪号与上次请求的 request id（或上次确认的参数），原样回传给服务端。
 */
public class SeatUpdateRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "trace_id")
    public String traceId;

    @ParamName(name = "request_id")
    public String requestId;

    @ParamName(name = "car_id")
    public String carId;

    @ParamName(name = "seat_count")
    public String seatCount;

    @ParamName(name = "have_friend")
    public String haveFriend;

    /**
     * The Java field startTime is sent under the name setup_time.
     */
    @ParamName(name = "setup_time")
    public long startTime;

    @ParamName(name = "end_time")
    public long endTime;

    @ParamName(name = "depart_type")
    public int departType;

    /**
     * Only the two tracking ids are set here; the car, seat, friend and time fields keep Java
     * defaults (null or 0) until the caller assigns them.
     */
    public SeatUpdateRequest(String traceId, String requestId) {
        this.traceId = traceId;
        this.requestId = requestId;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsDrvSeatUpdateInfoReq
        return "btsDrvSeatUpdateInfoReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "routeapi/driver/seat/update";
    }
}
