/*
 * Response that adds a "route_id" string to the alert-info fields inherited from
 * BtsBaseAlertInfoObject.
 */
package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.google.gson.annotations.SerializedName;

public class BtsAddrAddResult extends BtsBaseAlertInfoObject {

    @SerializedName("route_id")
    public String routeId;

}
