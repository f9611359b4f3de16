/*
 * Alert-info response type that adds the keep-alive data parsed from "keep_alive" to its base
 * type.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.keeper.BtsKeepAliveModel;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.google.gson.annotations.SerializedName;

public class BtsFinishResponseModel extends BtsBaseAlertInfoObject {
    @SerializedName("keep_alive")
    public BtsKeepAliveModel keepAlive;
}
