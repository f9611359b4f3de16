/*
 * Server reply for a reserve list with the cards to choose from, a selection limit, a
 * single-select flag and the order's start and end points. Each BtsReserveCardInfo pairs a card's
 * route with its user. Its isMapDataAvailable check tells whether that route carries both
 * departure points.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.business.list.model.order.BtsCompatRouteInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderItemUserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsGetReserveListResult extends BtsBaseObject {
    @SerializedName("list")
    public List<BtsReserveCardInfo> mReserveCardList;
    @SerializedName("seats_select_max_limit")
    public int canSelectLimit;
    /**
     * Gson reads select_type straight into a boolean, so the JSON value must be a boolean or a
     * string such as "true".
     */
    @SerializedName("select_type")
    public boolean isSingleSelect;
    @SerializedName("order_info")
    public BtsReserveOrderInfo orderInfo;

    public static class BtsReserveCardInfo implements BaseModel2, Serializable {
        @SerializedName("is_selected")
        public boolean isSelected;
        @SerializedName("route_info")
        public BtsCompatRouteInfo routeInfo;
        @SerializedName("user_info")
        public BtsOrderItemUserInfo userInfo;

        public boolean isMapDataAvailable() {
            // True only when routeInfo, its fromDeparture and its toDeparture are all non-null.
            return routeInfo != null && routeInfo.fromDeparture != null &&
                    routeInfo.toDeparture != null;
        }
    }

    public static class BtsReserveOrderInfo implements BaseModel2, Serializable {
        @SerializedName("from_map_point")
        public MapPoint fromAddress;
        @SerializedName("to_map_point")
        public MapPoint toAddress;
    }
}
