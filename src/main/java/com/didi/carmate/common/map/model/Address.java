/*
 * Wraps one RpcPoi so the app reads and writes a location through getters and setters that go to
 * poiInfo.base_info. The constructors convert from an RpcPoi, a bare RpcPoiBaseInfo or the sdk
 * address entity. Each of those three then fills a missing city name by asking the sidebar service
 * with the city id. toSdkAddress converts back, copy builds a separate RpcPoi, and getPortType
 * hands the lookup to PortStationUtils. Static helpers wrap the trip's start and end addresses
 * read from the order store.
 */
package com.didi.carmate.common.map.model;

import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.galrotra.common.utils.TimeLogUtil;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.io.Serializable;

public class Address implements Serializable, Cloneable {

    /**
     * Port type codes produced by getPortType; TYPE_NONE is the result when a city is not gated or
     * nothing matches.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_AIRPORT = 1;
    public static final int TYPE_TRAIN_STATION = 2;
    public static final int TYPE_PORT = 3;

    private static final String EMPTY_TEXT_1 = "";
    private static final String EMPTY_TEXT_2 = "";
    private static final String EMPTY_TEXT_3 = "";

    /**
     * Delegates to copy, so a clone gets its own RpcPoi and base info instead of sharing poiInfo;
     * copy catches CloneNotSupportedException itself, so the declared throw does not escape from
     * here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Holds all state except addressId. The getters read base_info without null checks, so both
     * poiInfo and its base_info must be set.
     */
    private RpcPoi poiInfo;

    /**
     * Creates an empty RpcPoi and base info so every getter works, and skips the city name lookup.
     */
    public Address() {
        poiInfo = new RpcPoi();
        poiInfo.base_info = new RpcPoiBaseInfo();
    }

    /**
     * Keeps the given RpcPoi by reference rather than copying it, so setters on this Address also
     * change the caller's object. It must already have base_info, because loadCityNameIfEmpty
     * reads the city name straight away.
     */
    public Address(RpcPoi poi) {
        poiInfo = poi;
        loadCityNameIfEmpty();
    }

    /**
     * Copies the listed fields into a new base info, so later changes to baseInfo do not reach
     * this Address. Fields not listed, such as is_recommend_absorb, keep their defaults.
     */
    public Address(RpcPoiBaseInfo baseInfo) {
        poiInfo = new RpcPoi();
        poiInfo.base_info = new RpcPoiBaseInfo();

        poiInfo.base_info.poi_id = baseInfo.poi_id;
        poiInfo.base_info.lat = baseInfo.lat;
        poiInfo.base_info.lng = baseInfo.lng;
        poiInfo.base_info.displayname = baseInfo.displayname;
        poiInfo.base_info.city_id = baseInfo.city_id;
        poiInfo.base_info.city_name = baseInfo.city_name;
        poiInfo.base_info.coordinate_type = baseInfo.coordinate_type;
        poiInfo.base_info.address = baseInfo.address;
        poiInfo.base_info.addressAll = baseInfo.addressAll;
        poiInfo.base_info.srctag = baseInfo.srctag;

        poiInfo.base_info.countryId = baseInfo.countryId;
        poiInfo.base_info.countryCode = baseInfo.countryCode;

        loadCityNameIfEmpty();
    }

    public Address(com.didi.sdk.address.address.entity.Address address) {
        poiInfo = new RpcPoi();
        poiInfo.base_info = new RpcPoiBaseInfo();

        poiInfo.base_info.poi_id = address.getUid();
        poiInfo.base_info.lat = address.getLatitude();
        poiInfo.base_info.lng = address.getLongitude();
        poiInfo.base_info.displayname = address.getDisplayName();
        poiInfo.base_info.city_id = address.getCityId();
        poiInfo.base_info.city_name = address.getCityName();
        // The entity's integer cotype is turned into a coordinate system string through
        // CoordUtils.
        poiInfo.base_info.coordinate_type = CoordUtils.typeToCoordSystem(address.getCotype());
        poiInfo.base_info.address = address.address;
        poiInfo.base_info.is_recommend_absorb = address.isRecommendTag;
        poiInfo.base_info.srctag = address.srcTag;
        // The country code is derived from the coordinate system set just above, not read from the
        // entity.
        poiInfo.base_info.countryCode = CoordUtils.coordSystemToCountry(poiInfo.base_info.coordinate_type);

        poiInfo.specialPoiList = address.airportStr;

        // extend_info is created only when the entity has a district and otherwise stays null;
        // toSdkAddress and copy both check for that null.
        if (address.hasDistrict()) {
            poiInfo.extend_info = new RpcPoiExtendInfo();
            poiInfo.extend_info.business_district = address.business_district;
            poiInfo.extend_info.count = address.count;
        }

        loadCityNameIfEmpty();
    }

    /**
     * Runs synchronously inside the constructors, so building an Address with no city name costs
     * one sidebar service call plus timing logs.
     */
    private void loadCityNameIfEmpty() {
        if (TextUtils.isEmpty(getCityName())) {
            long start = System.currentTimeMillis();
            String cityName = FrameworkServiceCache.loadImpl(SidebarApi.class).
                    getCityName(AppServiceProvider.getAppContext(), getCityId());
            LogUtils2.info("", "queryCityDetail city name time=" + (System.currentTimeMillis() - start));
            // Only a non-empty result replaces the field. Otherwise an error naming the city id is
            // logged and the city name stays empty.
            if (!TextUtils.isEmpty(cityName)) {
                setCityName(cityName);
                return;
            }
            LogUtils2.error("", "queryCityDetail city name is null cityId=" + getCityId());
        }
    }

    public void setLat(double lat) {
        poiInfo.base_info.lat = lat;
    }

    /**
     * setLatitude, setLongitude and setUid are aliases that write the same base info fields as
     * setLat, setLng and setPoiId.
     */
    public void setLatitude(double lat) {
        setLat(lat);
    }

    public void setLongitude(double lng) {
        setLng(lng);
    }

    public void setUid(String uid) {
        setPoiId(uid);
    }

    /** 常用地址的id（家、公司等），不是poi id */
    private String addressId;

    /**
     * addressId lives outside poiInfo, so it is not in getBaseInfo or getPoiInfo and is not
     * carried over by copy or toSdkAddress.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }

    public double getLat() {
        return poiInfo.base_info.lat;
    }

    public void setLng(double lng) {
        poiInfo.base_info.lng = lng;
    }

    public double getLng() {
        return poiInfo.base_info.lng;
    }

    /**
     * Formats with String.valueOf, so a latitude of 39.9 gives "39.9"; getLatStr and getLngStr
     * return the same text.
     */
    public String getLatText() {
        return String.valueOf(getLat());
    }

    public String getLngText() {
        return String.valueOf(getLng());
    }

    public String getLatStr() {
        return getLatText();
    }

    public String getLngStr() {
        return getLngText();
    }

    public double getLatitude() {
        return getLat();
    }

    public double getLongitude() {
        return getLng();
    }

    public void setDisplayName(String displayName) {
        poiInfo.base_info.displayname = displayName;
    }

    public String getDisplayName() {
        return poiInfo.base_info.displayname;
    }

    public void setName(String name) {
        setDisplayName(name);
    }

    /** Same as getDisplayName. */
    public String getName() {
        return getDisplayName();
    }

    public void setCityId(int cityId) {
        poiInfo.base_info.city_id = cityId;
    }

    public int getCityId() {
        return poiInfo.base_info.city_id;
    }

    public void setPoiId(String pid) {
        poiInfo.base_info.poi_id = pid;
    }

    public String getPoiId() {
        return poiInfo.base_info.poi_id;
    }

    public String getUid() {
        return getPoiId();
    }

    public void setAddress(String poiAddress) {
        poiInfo.base_info.address = poiAddress;
    }

    public String getAddress() {
        return poiInfo.base_info.address;
    }

    public void setCityName(String cityName) {
        poiInfo.base_info.city_name = cityName;
    }

    public String getCityName() {
        return poiInfo.base_info.city_name;
    }

    /**
     * When the code is unset, an error is logged and the EMPTY_TEXT_2 constant is returned instead
     * of null.
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(poiInfo.base_info.countryCode)) {
            LogUtils2.error("", "country code is empty");
            return EMPTY_TEXT_2;
        }

        return poiInfo.base_info.countryCode;
    }

    public void setCountryCode(String ccode) {
        poiInfo.base_info.countryCode = ccode;
    }

    /**
     * When the type is unset, an error is logged and EMPTY_TEXT_3 is returned; getCoordinateCode
     * then maps that constant.
     */
    public String getCoordinateType() {
        if (TextUtils.isEmpty(poiInfo.base_info.coordinate_type)) {
            LogUtils2.error("", "coordinate type is empty");
            return EMPTY_TEXT_3;
        }

        return poiInfo.base_info.coordinate_type;
    }

    public void setCoordinateType(String ctype) {
        poiInfo.base_info.coordinate_type = ctype;
    }

    /**
     * Maps the coordinate system string to the integer code used by the sdk entity;
     * setCoordinateCode does the reverse.
     */
    public int getCoordinateCode() {
        return CoordUtils.coordSystemToType(getCoordinateType());
    }

    public void setCoordinateCode(int coord) {
        String coordSystem = CoordUtils.typeToCoordSystem(coord);
        poiInfo.base_info.coordinate_type = coordSystem;
    }

    public String getSrcTag() {
        return poiInfo.base_info.srctag;
    }

    /**
     * Returns the live base info, not a copy, so changes made through it change this Address.
     */
    public RpcPoiBaseInfo getBaseInfo() {
        return poiInfo.base_info;
    }

    public RpcPoiBaseInfo getRpcPoiBaseInfo() {
        return getBaseInfo();
    }

    public RpcPoi getPoiInfo() {
        return poiInfo;
    }

    /**
     * Wraps the lookup in a timing log. The lookup may read and parse a city file the first time a
     * city is asked for.
     */
    public int getPortType() {
        TimeLogUtil.markStart();
        int type = PortStationUtils.getPortType(this);
        TimeLogUtil.logElapsedWithMessage("Address", "get port ");
        return type;
    }

    /**
     * 转换成 sdk 包中的地址类型
     */
    public com.didi.sdk.address.address.entity.Address toSdkAddress() {
        // cotype comes from getCoordinateCode, so an unset coordinate type is sent as whatever
        // CoordUtils maps EMPTY_TEXT_3 to. countryCode, countryId and addressAll have no matching
        // setter calls here.
        com.didi.sdk.address.address.entity.Address address = new com.didi.sdk.address.address.entity.Address();
        address.setUid(getPoiId());
        address.setLatitude(getLat());
        address.setLongitude(getLng());
        address.setDisplayName(getDisplayName());
        address.setAddress(getAddress());
        address.setCityId(getCityId());
        address.setCotype(getCoordinateCode());
        address.setCityId(getCityId());
        address.setCityName(getCityName());
        address.setSrcTag(getSrcTag());
        if (poiInfo != null) {
            address.airportStr = poiInfo.specialPoiList;
            // District fields are copied only when extend_info exists; otherwise the entity keeps
            // its own defaults.
            if (poiInfo.extend_info != null) {
                address.business_district = poiInfo.extend_info.business_district;
                address.count = poiInfo.extend_info.count;
            }
        }
        return address;
    }

    public Address copy() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Builds a new RpcPoi and base info field by field, so the copy shares no base info or
        // extend object with this one. String values and specialPoiList are shared references.
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.lat = poiInfo.base_info.lat;
        poi.base_info.lng = poiInfo.base_info.lng;
        poi.base_info.poi_id = poiInfo.base_info.poi_id;
        poi.base_info.displayname = poiInfo.base_info.displayname;
        poi.base_info.address = poiInfo.base_info.address;
        poi.base_info.is_recommend_absorb = poiInfo.base_info.is_recommend_absorb;
        poi.base_info.city_id = poiInfo.base_info.city_id;
        poi.base_info.city_name = poiInfo.base_info.city_name;
        poi.base_info.coordinate_type = poiInfo.base_info.coordinate_type;
        poi.base_info.address = poiInfo.base_info.address;
        poi.base_info.addressAll = poiInfo.base_info.addressAll;
        poi.base_info.srctag = poiInfo.base_info.srctag;
        poi.base_info.countryCode = poiInfo.base_info.countryCode;
        poi.base_info.countryId = poiInfo.base_info.countryId;
        poi.specialPoiList = poiInfo.specialPoiList;

        if (poiInfo.extend_info != null) {
            poi.extend_info = new RpcPoiExtendInfo();
            poi.extend_info.count = poiInfo.extend_info.count;
            poi.extend_info.business_district = poiInfo.extend_info.business_district;
        }

        // Going through the RpcPoi constructor means a copy with an empty city name triggers
        // another sidebar lookup.
        return new Address(poi);
    }

    /**
     * Resets name, address, poi id and coordinates to null or 0,0 and sets the type and country to
     * the empty constants. City id, srctag, addressId, specialPoiList and extend_info are left as
     * they were.
     */
    public void clear() {
        setCityName(null);
        setDisplayName(null);
        setLat(0);
        setLng(0);
        setAddress(null);
        setPoiId(null);
        setCoordinateType(EMPTY_TEXT_3);
        setCountryCode(EMPTY_TEXT_2);
    }

    /**
     * Reads the order store on every call and wraps its from-address in a new Address, or returns
     * null when the store has none.
     */
    public static Address getStartAddress() {
        OrderStore os = FrameworkServiceCache.loadImpl(OrderStore.class);
        return os.getFromAddress() != null ? new Address(os.getFromAddress()) : null;
    }

    public static Address getEndAddress() {
        OrderStore os = FrameworkServiceCache.loadImpl(OrderStore.class);
        return os.getToAddress() != null ? new Address(os.getToAddress()) : null;
    }

    /** Same as getStartAddress: the trip's global start. */
    public static Address getFromAddress() {
        return getStartAddress();
    }

    /** Same as getEndAddress: the trip's global destination. */
    public static Address getToAddress() {
        return getEndAddress();
    }
}
