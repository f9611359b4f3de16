/*
 * Describes the user time-picker call, built from a source, an order, a scene, the two addresses,
 * an extra parameter and a picker type. @ParamName gives each field's parameter name, and the
 * overrides give the service name, base URL and path.
 */
package com.didi.carmate.common.widget.timepicker.request;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 通用时间选择器的请求：来源、订单、场景，起终点（或 extra_param）与选择器类型
 */
public class BtsTimePickerRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "source")
    public String source;
    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "scene")
    public String scene;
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
    @ParamName(name = "extra_param")
    public String extraParam;
    @ParamName(name = "picker_type")
    public String pickerType;

    public BtsTimePickerRequest(String source, String orderId, String scene, Address origin, Address destination,
                                String extraParam, String pickerType) {
        this.source = source;
        this.orderId = orderId;
        this.scene = scene;
        // Origin and destination are checked separately: a null one leaves only its own three
        // fields null, so a request can carry just one end.
        if (origin != null) {
            // Coordinates come from the address's string getters, and the city id comes through
            // String.valueOf.
            this.fromLat = origin.getLatStr();
            this.fromLng = origin.getLngStr();
            this.fromCityId = String.valueOf(origin.getCityId());
        }
        if (destination != null) {
            this.toLat = destination.getLatStr();
            this.toLng = destination.getLngStr();
            this.toCityId = String.valueOf(destination.getCityId());
        }
        // extraParam and pickerType are stored as given, null included.
        this.extraParam = extraParam;
        this.pickerType = pickerType;
    }

    @Override
    public String getServiceName() {
        return "btsUserTimePickerRequest";
    }

    @Override
    public String getBaseUrl() {
        // Read at each call from FwEnvironment, as in the driver request.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "routeapi/base/user/timepicker";
    }
}
