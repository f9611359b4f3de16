package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to deleting an address; it echoes the deleted route id.
 */
public class BtsAddrDeleteResult extends BtsBaseAlertInfoObject {

    @SerializedName("route_id")
    public String routeId;
}
