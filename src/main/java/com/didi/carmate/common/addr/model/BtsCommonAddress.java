/*
 * Route between a start and a destination, read from JSON through Gson and also Java-serializable,
 * built either from a home fixed route or from two Address objects. The start and the destination
 * each carry a name, address text, coordinates as strings, a POI id and a city. The int constants
 * are codes for route source, route type and publish route type, and the helpers compare or copy
 * one side of a route at a time.
 */
package com.didi.carmate.common.addr.model;

import android.text.TextUtils;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRoute;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.ColorUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsCommonAddress implements BtsGsonStruct, Serializable {

    /**
     * 业务请求参数
     */

    public static final int ROUTE_SOURCE_UNKNOWN = -1;
    /**
     * Route source codes, with -1 for unknown; the numbering skips 7.
     */
    public static final int ROUTE_SOURCE_NEW = 1;
    public static final int ROUTE_SOURCE_FIXED = 2;
    public static final int ROUTE_SOURCE_HISTORY = 3;
    public static final int ROUTE_SOURCE_SUG = 4;
    public static final int ROUTE_SOURCE_NORMAL = 5; // 常规触发
    public static final int ROUTE_SOURCE_REPUB = 6;
    public static final int ROUTE_SOURCE_HOME_FIXED = 8; //首页命中固定点固定
    public static final int ROUTE_SOURCE_HOME_GUESS = 9; //首页命中预测

    public static final int ROUTE_TYPE_HOME = 1;
    public static final int ROUTE_TYPE_WORK = 2;
    public static final int ROUTE_TYPE_NORMAL = 3;

    /**
     * Publish route type codes; the constructor from a home fixed route always sets
     * PUB_ROUTE_TYPE_FIXED.
     */
    public static final int PUB_ROUTE_TYPE_UNKNOWN = -1;
    public static final int PUB_ROUTE_TYPE_FIXED = 1;
    public static final int PUB_ROUTE_TYPE_HISTORY = 2;
    public static final int PUB_ROUTE_TYPE_NEW = 3;
    public static final int PUB_ROUTE_TYPE_TRIAL = 6;

    /**
     * 接口返回字段
     */
    @SerializedName("route_id")
    public String routeId;

    @SerializedName("route_type")
    public int routeType;

    @SerializedName("route_source")
    public int routeSource;

    /**
     * Read through isEnable, which treats only 1 as enabled.
     */
    @SerializedName("enable")
    public int enable;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("to_name")
    public String toName;

    @SerializedName("from_address")
    public String fromAddress;

    @SerializedName("to_address")
    public String toAddress;

    @SerializedName("alias")
    public String alias;

    /**
     * Coordinates are kept as strings; the Address constructor fills them from getLatStr and
     * getLngStr.
     */
    @SerializedName("from_lat")
    public String fromLat;

    @SerializedName("from_lng")
    public String fromLng;

    @SerializedName("to_lat")
    public String toLat;

    @SerializedName("to_lng")
    public String toLng;

    @SerializedName("starting_poi_id")
    public String startPoiId;

    @SerializedName("dest_poi_id")
    public String destPoiId;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("toast")
    public String toast;

    /**
     * City ids drive isCrossCity; when neither side sets them, both stay 0 and the route counts as
     * same-city.
     */
    @SerializedName("from_city_id")
    public int fromCityId;

    @SerializedName("to_city_id")
    public int toCityId;

    @SerializedName("from_city_name")
    public String fromCityName;

    @SerializedName("to_city_name")
    public String toCityName;

    /**
     * Transient, so both Java serialization and Gson, which skips transient fields by default,
     * leave it out, and a deserialized copy holds 0.
     */
    public transient int marginBottom;

    /**
     * Not annotated, so Gson maps it under its own field name; the constructors set it from their
     * argument or to PUB_ROUTE_TYPE_FIXED.
     */
    public int pubRouteType;

    private transient boolean isFromNameHeightLight;

    public boolean isFromNameHeightLight() {
        return isFromNameHeightLight;
    }

    public void setFromNameHeightLight(boolean fromNameHeightLight) {
        isFromNameHeightLight = fromNameHeightLight;
    }

    /**
     * Not transient, unlike the highlight flag, so it takes part in both serializations.
     */
    private boolean isEditable;

    public BtsCommonAddress() {

    }

    /**
     * routeType arrives as a string and is parsed with ColorUtils.parseInt; routeSource, enable,
     * iconUrl and toast are not copied and keep their defaults.
     */
    public BtsCommonAddress(BtsHomeFixedRoute route) {
        this.routeId = route.routeId;
        this.routeType = ColorUtils.parseInt(route.routeType);
        this.fromName = route.fromName;
        this.toName = route.toName;
        this.fromAddress = route.fromAddress;
        this.toAddress = route.toAddress;
        this.alias = route.alias;
        this.fromLat = route.fromLat;
        this.fromLng = route.fromLng;
        this.toLat = route.toLat;
        this.toLng = route.toLng;
        this.startPoiId = route.startPoiId;
        this.destPoiId = route.destPoiId;
        this.fromCityId = route.fromCityId;
        this.toCityId = route.toCityId;
        this.fromCityName = route.fromCityName;
        this.toCityName = route.toCityName;
        this.pubRouteType = PUB_ROUTE_TYPE_FIXED;
    }

    /**
     * Either endpoint may be null, and then that side's strings stay null and its city id stays 0.
     */
    public BtsCommonAddress(Address from, Address to, int pubRouteType, String routeId) {
        if (from != null) {
            this.fromName = from.getDisplayName();
            this.fromLat = from.getLatStr();
            this.fromLng = from.getLngStr();
            this.fromAddress = from.getAddress();
            this.startPoiId = from.getUid();
            this.fromCityId = from.getCityId();
            this.fromCityName = from.getCityName();
        }

        if (to != null) {
            this.toName = to.getDisplayName();
            this.toLat = to.getLatStr();
            this.toLng = to.getLngStr();
            this.toAddress = to.getAddress();
            this.destPoiId = to.getUid();
            this.toCityId = to.getCityId();
            this.toCityName = to.getCityName();
        }

        this.pubRouteType = pubRouteType;
        this.routeId = routeId;
    }


    public boolean isEnable() {
        return enable == 1;
    }

    public boolean isEditable() {
        return isEditable;
    }


    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Compares city ids only: ids 1 and 1 give false, 1 and 2 give true, whatever the city names.
     */
    public boolean isCrossCity() {
        return fromCityId != toCityId;
    }

    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(toName);
    }

    public int getType() {
        return 3;
    }

    /**
     * Matches on start names only and ignores coordinates and POI ids; apart from the same object,
     * it is false when the other address or its start name is null, even if this start name is
     * null too.
     */
    public boolean fromEquals(BtsCommonAddress address) {
        if (this == address) {
            return true;
        }
        if (address != null && address.fromName != null) {
            return address.fromName.equals(this.fromName);
        }
        return false;
    }

    /**
     * Same rule as fromEquals, applied to destination names.
     */
    public boolean toEquals(BtsCommonAddress address) {
        if (this == address) {
            return true;
        }
        if (address != null && address.toName != null) {
            return address.toName.equals(this.toName);
        }
        return false;
    }

    /**
     * Overwrites this route's start-side fields with those of address and leaves the destination,
     * ids and flags untouched; null is ignored.
     */
    public void copyFrom(BtsCommonAddress address) {
        if (address == null) {
            return;
        }
        this.fromName = address.fromName;
        this.fromAddress = address.fromAddress;
        this.fromLat = address.fromLat;
        this.fromLng = address.fromLng;
        this.startPoiId = address.startPoiId;
        this.fromCityId = address.fromCityId;
        this.fromCityName = address.fromCityName;
    }

    /**
     * Copies the destination-side fields of address into this route, mirroring copyFrom for the
     * other end; null is ignored.
     */
    public void copyTo(BtsCommonAddress address) {
        if (address == null) {
            return;
        }
        this.toName = address.toName;
        this.toAddress = address.toAddress;
        this.toLat = address.toLat;
        this.toLng = address.toLng;
        this.destPoiId = address.destPoiId;
        this.toCityId = address.toCityId;
        this.toCityName = address.toCityName;
    }

}
