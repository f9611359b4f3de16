/*
 * Describes a route passed between screens. Gson maps its endpoints, coordinates, city ids,
 * departure time, names, channel and business area, while the remaining fields are set in code as
 * flags and ids. It is Serializable so it can travel whole. cloneSelf builds a lighter copy under
 * a new route id.
 */
package com.didi.theonebts.business.list.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsRoutePassBean implements BaseModel2, Serializable {

    /**
     * Filled from either id or route_id and may be null.
     */
    @SerializedName(value = "id", alternate = {"route_id"})
    @Nullable
    public String routeId;

    @SerializedName("from_address")
    public String fromAddress;
    @SerializedName("to_address")
    public String toAddress;
    @SerializedName("from_name")
    public String fromName;
    @SerializedName("to_name")
    public String toName;
    @SerializedName("from_lat")
    public double fromLat;
    @SerializedName("from_lng")
    public double fromLng;
    @SerializedName("to_lat")
    public double toLat;
    @SerializedName("to_lng")
    public double toLng;
    @SerializedName("from_city_id")
    public String fromCityId;
    @SerializedName("to_city_id")
    public String toCityId;
    /**
     * The departure_time value is kept as a string under setupTime.
     */
    @SerializedName("departure_time")
    public String setupTime;
    @SerializedName("is_cross_city")
    public boolean isCrossCity;
    public String countryISO;
    public int from = 0;
    @SerializedName("name")
    public String routeName;
    @SerializedName("route_channel")
    public String routeChannel;
    public boolean isForceMode = false; //是否强制跳转某种下单类型
    public boolean isOnceAgain; //是否是二次发单
    public int filterType;
    public int modeS2S;
    /**
     * Starts at -1 rather than 0 on every new instance.
     */
    public int nearByCross = -1;

    @SerializedName("business_area")
    public String businessArea;

    public String tag;
    public String tagRemark;

    /**
     * 是否属于常用路线
     */
    public boolean isCommon;

    public boolean isTwoTab;

    public String carpoolId;
    public String preOrderId;
    public String preInviteId;

    public long mSelectedDateId;

    /**
     * Sets only isOnceAgain; every other field keeps its Java default or initializer.
     */
    public BtsRoutePassBean() {
        this.isOnceAgain = false;
    }

    /**
     * fromDetail is stored as businessArea; coordinates, city ids and flags other than isOnceAgain
     * stay at their defaults.
     */
    public BtsRoutePassBean(String fromName, String toName, String setupTime, String routeId, String fromDetail) {
        this.fromName = fromName;
        this.toName = toName;
        this.setupTime = setupTime;
        this.routeId = routeId;
        this.businessArea = fromDetail;
        this.isOnceAgain = false;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Copies the names, setupTime and businessArea through the five-argument constructor, takes
     * routeId from the argument and keeps isCommon. Coordinates, city ids, tags, carpool ids and
     * mSelectedDateId are not copied, so they are 0 or null in the copy.
     */
    public BtsRoutePassBean cloneSelf(String routeId) {
        BtsRoutePassBean newBean = new BtsRoutePassBean(this.fromName, this.toName, this.setupTime, routeId, this.businessArea);
        newBean.isCommon = isCommon;
        return newBean;
    }
}
