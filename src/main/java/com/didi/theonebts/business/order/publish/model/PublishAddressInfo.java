/*
 * Flat record of a trip's start and end points plus order details, with converters that build the
 * map library's Address for either end.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.hotpatch.Hack;

public class PublishAddressInfo {
    
    private static final long VERSION = 1L;
    public int sourceType = 0;

    public int startCityId;
    public String startCity;
    public double startLat;
    public double startLng;
    public String startName;
    public String startAddress;
    public String startSubAddress;
    public String startTips;
    public String startDistrict;
    public int endCityId;
    public String endCity;
    public double endLat;
    public double endLng;
    public String endName;
    public String endAddress;
    public String endSubAddress;
    public String endTips;
    public String endDistrict;

    public int orderType;
    public int orderStatus;
    public boolean isUrgent;
    public boolean isRoundTrip;
    public boolean isPregnant;
    public int passengerNum;
    public long publishTime;
    public long expireTime;
    
    public String startPoiId;
    public String endPoiId;

    public int regionCode;
    public String remark;
    public String driverNote;
    public String routeId;
    public String extraInfo;

    public PublishAddressInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @return 返回一个起始地对象
     */
    @Nullable
    public Address toStartAddress() {
        // An empty or null display address means there is no start point, so null is returned even
        // when coordinates are set.
        if (TextUtils.isEmpty(startAddress)) {
            return null;
        }
        Address address = new Address();
        address.setCityId(startCityId);
        address.setLat(startLat);
        address.setLng(startLng);
        // Fields are copied across names: startName becomes the POI id, startAddress the display
        // name, startSubAddress the address line and startPoiId the country code.
        address.setPoiId(startName);
        address.setDisplayName(startAddress);
        address.setAddress(startSubAddress);
        address.setCountryCode(startPoiId);
        // regionCode is shared by both ends, so the start and end addresses always carry the same
        // coordinate code.
        address.setCoordinateCode(regionCode);
        return address;
    }

    /**
     * @return 返回一个目的地对象
     */
    @Nullable
    public Address toEndAddress() {
        // Mirrors toStartAddress field for field with the end-point values, returning null when
        // endAddress is empty.
        if (TextUtils.isEmpty(endAddress)) {
            return null;
        }
        Address address = new Address();
        address.setCityId(endCityId);
        address.setLat(endLat);
        address.setLng(endLng);
        address.setPoiId(endName);
        address.setDisplayName(endAddress);
        address.setAddress(endSubAddress);
        address.setCountryCode(endPoiId);
        address.setCoordinateCode(regionCode);
        return address;
    }
}
