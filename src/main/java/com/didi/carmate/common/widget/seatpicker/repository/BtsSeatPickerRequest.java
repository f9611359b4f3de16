/*
 * Describes the seat picker request. The constructor fills the public fields once from
 * BtsSeatPickerData, and each field goes out as a parameter under the name in its @ParamName. The
 * three overrides give the service name, the base URL and the path the request is sent to.
 */
package com.didi.carmate.common.widget.seatpicker.repository;

import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 座位选择器：按起点、出发时间与场景取车辆列表与座位信息，答为 BtsSeatPickerInfo。
 */
public class BtsSeatPickerRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "from_lat")
    public String fromLat;

    @ParamName(name = "from_lng")
    public String fromLng;

    @ParamName(name = "to_lat")
    public String toLat;

    @ParamName(name = "to_lng")
    public String toLng;

    /**
     * Sent under the name setup_time, not start_time.
     */
    @ParamName(name = "setup_time")
    public long startTime;

    @ParamName(name = "end_time")
    public long endTime;

    @ParamName(name = "mode")
    public int mode;

    @ParamName(name = "car_id")
    public String carId;

    public BtsSeatPickerRequest(BtsSeatPickerData data) {
        // With null data every field keeps its default: null strings, and zero for the times and
        // the mode.
        if (data == null) {
            return;
        }
        // Without an address, the coordinates and route id stay null, but the times, mode and car
        // id below are still copied.
        if (data.address != null) {
            fromLat = data.address.fromLat;
            fromLng = data.address.fromLng;
            toLat = data.address.toLat;
            toLng = data.address.toLng;
            routeId = data.address.routeId;
        }
        startTime = data.startTime;
        endTime = data.endTime;
        mode = data.mode;
        // A picker opened without a seat result sends no car id.
        carId = data.seatResult != null ? data.seatResult.carId : null;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsSeatPickerRequest
        return "btsSeatPickerRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "routeapi/driver/seat/picker";
    }
}
