/*
 * Gson struct for the driver's history-route section. It holds a state compared against
 * STATUS_ENABLE and STATUS_DISABLE, a title, an end-point hint, the route list and a routeDisable
 * block. The nested structs describe the card and rule details shown when routes are unavailable.
 * BtsAddressSelect reads state, toNameHint, routeDisable and the transient cross-city flag.
 */
package com.didi.carmate.publish.driver.model.sug;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 历史顺路
 */
public class BtsPubDriverSugHistoryRoute implements BtsGsonStruct {

    /** 状态可用 */
    public static final int STATUS_ENABLE = 1;
    /** 状态不可用 */
    public static final int STATUS_DISABLE = 0;
    @SerializedName("state")
    public int state;
    @SerializedName("title")
    public String title;
    /**
     * Used by BtsAddressSelect as the end-field hint, only when the route is cross-city and no end
     * name is set yet.
     */
    @SerializedName("to_name_hint")
    public String toNameHint;
    @SerializedName("route_list")
    public List<BtsPubDriverHistoryRoute> routeList;

    /**
     * BtsAddressSelect binds this to its disable card on every update, but the card is only
     * visible when state is not 1.
     */
    @SerializedName("route_disable")
    public BtsRouteDisable routeDisable;

    /**
     * Transient and unset by parsing; the caller must call setCrossCity for the toNameHint path in
     * BtsAddressSelect to apply.
     */
    private transient boolean isCrossCity;

    public boolean isCrossCity() {
        return isCrossCity;
    }

    public void setCrossCity(boolean crossCity) {
        isCrossCity = crossCity;
    }

    public static class BtsRouteDisable implements BtsGsonStruct {
        @SerializedName("icon")
        public String icon;
        @SerializedName("info")
        public BtsRichInfo info;
        @SerializedName("detail_link")
        public BtsRichInfo detailLink;
        @SerializedName("detail_content")
        public BtsRouteDisableContent detailContent;
    }

    /**
     * The rule details for a disabled route: a title, a list of rule lines and a link to the full
     * rules.
     */
    public static class BtsRouteDisableContent implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("rules")
        public List<BtsRichInfo> rules;
        @SerializedName("rule_link")
        public BtsRichInfo ruleLink;
    }
}
