/*
 * Holds the start and end points shared by route-based requests: names, coordinates, city ids and
 * country codes for each end, plus the coordinate system type. The protected constructor copies
 * these from two optional Address objects. Subclasses call it first and then add their own fields.
 */
package com.didi.theonebts.business.order.publish.request;

import android.support.annotation.Nullable;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.hotpatch.Hack;

public class BaseRouteRequest {

    @ParamName(name = "from_name")
    public String fromName;
    @ParamName(name = "to_name")
    public String toName;
    @ParamName(name = "from_lat")
    public double fromLat;
    @ParamName(name = "from_lng")
    public double fromLng;
    @ParamName(name = "to_lat")
    public double toLat;
    @ParamName(name = "to_lng")
    public double toLng;
    @ParamName(name = "from_city_id")
    public int fromCityId;
    @ParamName(name = "to_city_id")
    public int toCityId;
    @ParamName(name = "country_iso_code")
    public String isoCode;
    @ParamName(name = "from_country_iso_code")
    public String fromIsoCode;
    @ParamName(name = "to_country_iso_code")
    public String toIsoCode;

    /**
     * 坐标系类型
     */
    @ParamName(name = "coordinate_type")
    public int coType;

    /**
     * Leaves every field at its default. Subclass constructors that do not call the address
     * constructor, such as the order-id constructor of BtsCalculateCostRequest, run this one
     * implicitly.
     */
    BaseRouteRequest() {
        // 热修复插桩，条件恒为假
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Each side is filled on its own, and a null address leaves that side at defaults: null name
     * and code, 0 coordinates and 0 city id. Country codes pass through
     * CountryManager2.toCountryCode. coType is read only from the start address, so with from null
     * it stays 0 even when to is given.
     */
    protected BaseRouteRequest(@Nullable Address from, @Nullable Address to) {
        if (from != null) {
            fromCityId = from.getCityId();
            fromLat = from.getLat();
            fromLng = from.getLng();
            fromName = from.getDisplayName();
            fromIsoCode = CountryManager2.toCountryCode(from.getCountryCode());
            coType = from.getCoordinateCode();
        }

        if (to != null) {
            toCityId = to.getCityId();
            toLat = to.getLat();
            toLng = to.getLng();
            toName = to.getDisplayName();
            toIsoCode = CountryManager2.toCountryCode(to.getCountryCode());
        }
    }

}
