/*
 * Describes the driver time-picker call. Its fields carry their parameter names in @ParamName, and
 * the three overrides give the service name, the base URL and the path. The constructor copies a
 * common route's id, coordinates and city ids, plus the order id.
 */
package com.didi.carmate.common.widget.timepicker.request;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机时间选择器的请求：按常用路线（起终点）与订单取可选时间
 */
public class BtsDriverTimePickerRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "from_lat")
    public String fromLat;
    @ParamName(name = "from_lng")
    public String fromLng;
    @ParamName(name = "from_city_id")
    public String fromCityId;
    @ParamName(name = "to_lat")
    public String toLat;
    @ParamName(name = "to_lng")
    public String toLng;
    @ParamName(name = "to_city_id")
    public String toCityId;
    @ParamName(name = "order_id")
    public String orderId;

    public BtsDriverTimePickerRequest(BtsCommonAddress commonAddress, String orderId) {
        // With a null route only orderId is set; every route field stays null.
        if (commonAddress != null) {
            this.routeId = commonAddress.routeId;
            this.fromLat = commonAddress.fromLat;
            this.fromLng = commonAddress.fromLng;
            // City ids are stored as strings through String.valueOf, like the coordinate fields.
            this.fromCityId = String.valueOf(commonAddress.fromCityId);
            this.toLat = commonAddress.toLat;
            this.toLng = commonAddress.toLng;
            this.toCityId = String.valueOf(commonAddress.toCityId);
        }
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsDriverTimePickerRequest";
    }

    @Override
    public String getBaseUrl() {
        // Read on each call, so it follows whatever FwEnvironment.apiBaseUrl holds at that moment.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "routeapi/base/driver/timepicker";
    }
}
