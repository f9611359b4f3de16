/*
 * Holds the state of a station picker for one end of a route. It keeps the fixed start or end pin,
 * candidate station points with matching list rows, and a custom station kept out of
 * serialization. setStartEndInfo fills the pin and city data from route info,
 * addMapItemInfoByStation grows stations and items in step, and updateCustomEtaInfo writes a
 * fetched ETA into both the first row and customStation. getAddress then turns the pin and city
 * fields into an Address.
 */
package com.didi.theonebts.business.list.model;

import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.item.TitledRichInfo;

import java.util.List;

/**
 * GeoStore选择的结果
 */
public class BtsStationGeoModel implements BaseModel2 {

    public transient BtsStationPoint customStation; //防止被序列化

    public boolean isStart;
    public List<TitledRichInfo> items;
    public List<MapPoint> stations;

    public MapPoint startEnd;

    public int cityId;
    public String cityName;
    public int coType;
    public String uid;
    public String routeId;

    public int selectedInd;
    public int pageSource;

    public BtsStationGeoModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only the first row receives the ETA hint, so the custom station is expected at index 0 of
     * items. Does nothing without a custom station or rows; etaResult must be non-null.
     */
    public void updateCustomEtaInfo(BtsStationEtaResult etaResult) {
        if (customStation != null && items != null && items.size() != 0) {
            items.get(0).hint = etaResult.etaDesc;
            customStation.setEtaInfo(etaResult);
        }
    }

    /**
     * Without a pin, lat and lng stay at Address's defaults, but city, coordinate type and country
     * are still set.
     */
    public Address getAddress(String countryISO) {
        Address address = new Address();
        if (startEnd != null) {
            address.setLat(startEnd.lat);
            address.setLng(startEnd.lng);
        }
        address.setCityId(cityId);
        address.setCityName(cityName);
        address.setCoordinateType(CoordUtils.typeToCoordSystem(coType));
        address.setCountryCode(countryISO);
        return address;
    }

    /**
     * An ETA is needed only for a custom station whose etaDesc is null or empty.
     */
    public boolean isNeedRequestEta() {
        return customStation != null && TextUtils.isEmpty(customStation.etaDesc);
    }

    /**
     * True when stations is null or empty.
     */
    public boolean isDirectToSug() {
        return stations == null || stations.size() == 0;
    }

    public int getAddressType() {
        // 1 for the start end, 2 for the destination end.
        return isStart ? 1 : 2;
    }

    /**
     * Appends one map point and one row per station, so indexes in stations and items line up;
     * both lists must already exist. Station points get collisionLevel 2, while the start/end pin
     * uses 1.
     */
    public void addMapItemInfoByStation(MapPoint mapPoint, BtsStationPoint station) {
        mapPoint.collisionLevel = 2;
        mapPoint.lat = station.lat;
        mapPoint.lng = station.lng;
        mapPoint.text = station.name;
        stations.add(mapPoint);

        TitledRichInfo item = new TitledRichInfo();
        item.text = station.name;
        item.hint = station.etaDesc;
        item.richInfo = station.recommendLabel;
        items.add(item);
    }

    /**
     * Replaces startEnd and overwrites cityId, cityName, coType and uid from the chosen end of the
     * route. The parameter shadows the isStart field, which is left unchanged here.
     */
    public void setStartEndInfo(boolean isStart, BtsOrderListRouteInfo routeInfo) {
        startEnd = new MapPoint();
        startEnd.collisionLevel = 1;
        if (isStart) {
            startEnd.type = "d_start";
            startEnd.pointType = "pin_start";
            startEnd.lat = routeInfo.fromLat;
            startEnd.lng = routeInfo.fromLng;
            cityId = routeInfo.fromCityId;
            cityName = routeInfo.poiFromName;
            coType = routeInfo.fromCoType;
            uid = routeInfo.fromUid;
        } else {
            startEnd.type = "d_end";
            startEnd.pointType = "pin_end";
            startEnd.lat = routeInfo.toLat;
            startEnd.lng = routeInfo.toLng;
            cityId = routeInfo.toCityId;
            cityName = routeInfo.poiToName;
            coType = routeInfo.toCoType;
            uid = routeInfo.toUid;
        }
    }
}
