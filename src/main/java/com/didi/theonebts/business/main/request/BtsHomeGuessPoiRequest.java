/*
 * Request spec for getHomeGuessPoi. The constructor copies the coordinates, names and city id out
 * of an Address, along with a role. These fields are sent by parameter name to the api base URL.
 */
package com.didi.theonebts.business.main.request;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取用户的 ”补充推荐的起点“
 * 结合用户当前定位
 *
 */
public class BtsHomeGuessPoiRequest implements ServiceSpec<IBtsHomeService> {

    @ParamName(name = "from_lat")
    public double fromLat;

    @ParamName(name = "from_lng")
    public double fromLng;

    @ParamName(name = "from_name")
    public String fromName;

    @ParamName(name = "from_address")
    public String fromAddress;

    @ParamName(name = "from_city_id")
    public int fromCityId;

    /**
     * not_use 0, 乘客
     * i.e. 1   司机
     */
    @ParamName(name = "role")
    public int role;


    /**
     * address must be non-null; each value is read once here, so later changes to the Address do
     * not reach the request.
     */
    public BtsHomeGuessPoiRequest(Address address, int userRole) {
        fromLat = address.getLat();
        fromLng = address.getLng();
        fromName = address.getDisplayName();
        fromAddress = address.getAddress();
        fromCityId = address.getCityId();
        // Stored as passed, with no check against the values listed on the role field.
        this.role = userRole;
    }

    @Override
    public String getServiceName() {
        return "getHomeGuessPoi";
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
