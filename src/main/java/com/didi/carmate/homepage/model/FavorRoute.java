/*
 * Gson maps route_num, route_info and more into the fields; routeNumber stays 0 when its key is
 * absent, and the objects stay null.
 */
package com.didi.carmate.homepage.model;

import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeFavorRoute;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 首页收藏路线卡片：收藏路线数、展示的一条路线，多于一条时的“更多”入口
 */
public class FavorRoute implements BtsGsonStruct {

    @SerializedName("route_num")
    public int routeNumber;

    @SerializedName("route_info")
    public BtsHomeFavorRoute routeInfo;

    @SerializedName("more")
    public More more;

    /** “更多”入口的跳转 */
    public static class More implements BtsGsonStruct {
        /**
         * The more entry's jump target; null when the server sends no scheme key.
         */
        @SerializedName("scheme")
        public String scheme;
    }
}
