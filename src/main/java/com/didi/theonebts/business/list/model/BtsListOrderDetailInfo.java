/*
 * Extends the passenger order detail with a title and a header extra-info object from the route
 * list result.
 */
package com.didi.theonebts.business.list.model;

import com.google.gson.annotations.SerializedName;

public class BtsListOrderDetailInfo extends BtsOrderDetailForPsnger {

    @SerializedName("title")
    public String title;

    @SerializedName("header_extra_info")
    public BtsPsgRouteListResult.HeaderExtraInfo headerExtraInfo;

}
