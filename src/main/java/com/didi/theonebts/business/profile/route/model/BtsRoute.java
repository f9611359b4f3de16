/*
 * Gson model of one saved route as the server lists it, extending BtsSimpleRouteInfo with
 * coordinates, addresses, city and poi ids, and four push switches. getFromAddress and
 * getToAddress turn one end of the route into a map Address. Each returns null when that end's
 * inherited name (fromName or toName) is empty, or when any step throws. Coordinates arrive as
 * strings and are parsed to doubles only in these two getters. The request classes read these same
 * fields to build their add, modify and time-config calls.
 */
package com.didi.theonebts.business.profile.route.model;

import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteInfo;
import com.google.gson.annotations.SerializedName;

public class BtsRoute extends BtsSimpleRouteInfo {
    private static final long serialVersionUID = 2570322119043500917L;

    @SerializedName("user_id")          public String userId;

    /**
     * Coordinates keep the server's string form; the request classes copy them unchanged, and only
     * the two getters parse them.
     */
    @SerializedName("from_lng")         public String fromLng;
    @SerializedName("from_lat")         public String fromLat;
    @SerializedName("to_lng")           public String toLng;
    @SerializedName("to_lat")           public String toLat;
    @SerializedName("from_address")     public String fromAddress;
    @SerializedName("to_address")       public String toAddress;
    @SerializedName("from_city_name")   public String fromCityName;
    @SerializedName("from_city_id")     public int fromCityId;
    @SerializedName("to_city_name")     public String toCityName;
    @SerializedName("to_city_id")       public int toCityId;
    /**
     * The poi ids come from the starting_poi_id and dest_poi_id keys and end up in
     * Address.setPoiId.
     */
    @SerializedName("starting_poi_id")  public String fromUid;
    @SerializedName("dest_poi_id")      public String toUid;

    /**
     * Four switches: workday and weekend, for route invites and for orders; the requests send each
     * as 1 for true and 0 for false.
     */
    @SerializedName("workday_route_push")   public boolean openInvitePushWork;
    @SerializedName("weekend_route_push")   public boolean openInvitePushRest;
    @SerializedName("workday_order_push")   public boolean openOrderPushWork;
    @SerializedName("weekend_order_push")   public boolean openOrderPushRest;

    public Address getFromAddress() {
        Address address = null;
        // An empty fromName means there is no start point, so null is returned without building
        // anything.
        if (!TextUtils.isEmpty(fromName)) {
            try {
                // only handed out once every field is set
                Address newAddress = new Address();
                newAddress.setCityId(fromCityId);
                newAddress.setLng(ParseUtils.toDouble(fromLng));
                newAddress.setLat(ParseUtils.toDouble(fromLat));
                newAddress.setAddress(fromAddress);
                newAddress.setDisplayName(fromName);
                newAddress.setCityName(fromCityName);
                newAddress.setPoiId(fromUid);
                address = newAddress;
            } catch (Exception ignore) {
            }
        }
        return address;
    }

    public Address getToAddress() {
        Address address = null;
        if (!TextUtils.isEmpty(toName)) {
            try {
                // only handed out once every field is set
                Address newAddress = new Address();
                newAddress.setCityId(toCityId);
                newAddress.setLng(ParseUtils.toDouble(toLng));
                newAddress.setLat(ParseUtils.toDouble(toLat));
                newAddress.setAddress(toAddress);
                newAddress.setDisplayName(toName);
                newAddress.setCityName(toCityName);
                newAddress.setPoiId(toUid);
                address = newAddress;
            } catch (Exception ignore) {
            }
        }
        return address;
    }
}
