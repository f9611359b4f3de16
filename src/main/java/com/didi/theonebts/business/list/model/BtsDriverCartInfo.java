/*
 * Driver cart reply with the list of cards, the route info and a rich-text total price.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsDriverCartInfo extends BtsBaseObject {
    @SerializedName("list")
    public List<BtsListCardItem> list = new ArrayList<>(4);

    @SerializedName("route_info")
    public BtsOrderListRouteInfo routeInfo;
    @SerializedName("total_price_desc")
    public BtsRichInfo totalPriceDesc;

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public String getRoutId() {
        // Reads the route id from the first card only, through its tripInfo. A null or empty list
        // gives "".
        return isEmpty() ? "" : list.get(0).tripInfo.routeID;
    }
}
