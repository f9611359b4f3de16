/*
 * A page of grouped routes: a has_more flag kept as an int, and a list of passenger list cards.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsPsgRouteGroupResult extends BtsBaseObject{

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("list")
    public List<BtsListCardItem> list;

}
