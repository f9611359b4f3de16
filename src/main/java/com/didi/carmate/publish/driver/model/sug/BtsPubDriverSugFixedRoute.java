/*
 * Gson struct for the driver's frequent-route section. The server sends a state code, a title, the
 * route addresses and a tag. The four constants name the state values, and the transient flags are
 * client-only: parsing leaves them false until their setters run.
 */
package com.didi.carmate.publish.driver.model.sug;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 常跑线路
 */
public class BtsPubDriverSugFixedRoute implements BtsGsonStruct {

    /** 常跑线路空数据 */
    public static final int FIXED_ROUTE_EMPTY = 4;
    /** 常跑线路非满 */
    public static final int FIXED_ROUTE_NOT_FULL = 2;
    /** 常跑线路满 */
    public static final int FIXED_ROUTE_FULL = 3;
    /** 常跑线路可添加 */
    public static final int FIXED_ROUTE_CAN_ADD = 1;

    /**
     * Transient, so a parsed instance always starts with false here and the value is never sent
     * back.
     */
    public transient boolean showManage;
    private transient boolean isCrossCity;
    
    /** 1:可添加; 2:非满; 3:满; 4: 空的; */
    @SerializedName("state")
    public int state;
    @SerializedName("title")
    public String title;
    @SerializedName("route_list")
    public List<BtsCommonAddress> routeList;
    @SerializedName("tag")
    public BtsRichInfo tag;

    /**
     * Client-side flag with no JSON key; only setTempRouteUsable changes it.
     */
    private transient boolean tempRouteUsable;

    public boolean isCrossCity() {
        return isCrossCity;
    }

    public void setCrossCity(boolean crossCity) {
        isCrossCity = crossCity;
    }

    public boolean isTempRouteUsable() {
        return tempRouteUsable;
    }

    public void setTempRouteUsable(boolean tempRouteUsable) {
        this.tempRouteUsable = tempRouteUsable;
    }

    /**
     * Returns the constant 1 for every instance, whatever the state or route list.
     */
    public int getType() {
        return 1;
    }

}
