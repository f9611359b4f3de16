/*
 * Gson model for a flight check response, which adds only a success message to the base object.
 */
package com.didi.theonebts.business.order.publish.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsFlightCheckResult extends BtsBaseObject {

    /**
     * 成功信息
     */
    @SerializedName("successmsg")
    public String successMsg;
}
