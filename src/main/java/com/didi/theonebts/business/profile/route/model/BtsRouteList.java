/*
 * Gson model of the route list response: the routes, whether the user is a driver, and list
 * settings such as the maximum route count and the wordings for the top tip, the add entry and the
 * empty state.
 */
package com.didi.theonebts.business.profile.route.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BtsRouteList extends BtsBaseObject {
    /**
     * Feeds both the default totalSize and the default full-list message, so with 4 the message
     * text names 4 routes; changing it changes both.
     */
    private static final int DEFAULT_COUNT = 4;
    private static final long serialVersionUID = 1221212124442312L;
    @SerializedName("route_list")                       public ArrayList<BtsRoute> routes;
    @SerializedName("is_driver")                        public int isDriver = -1;               // 是否车主
    @SerializedName("list_config")                      public BtsRouteConfig listConf;         // 列表配置信息

    public static class BtsRouteConfig implements BaseModel2 {
        @SerializedName("route_max_num")                public int totalSize = DEFAULT_COUNT;           // 路线最大数量
        @SerializedName("top_tips")                     public String topWording;               // 顶部提示
        @SerializedName("route_max_tips")               public String countFullMsg = "当前最多可添加" + DEFAULT_COUNT + "条常用路线,你可以修改或删除后重新添加";       // 路线数量已满提示
        @SerializedName("add_title")                    public String addWording;               // 添加文案

        @SerializedName("no_route_icon")                public String noRouteIcon;              // 空数据图标
        @SerializedName("no_route_icon_w")              public int noRouteIconW;                // 空数据图标宽
        @SerializedName("no_route_icon_h")              public int noRouteIconH;                // 空数据图标高
        @SerializedName("no_route_title")               public String noRouteTitle;             // 空数据文案

        public String title;                                                                    // 标题
    }
}
