package com.didi.carmate.common.widget.update.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to changing the driver's car or seat count: an optional page to open next, and
 * whether the cached car-limit record may be dropped.
 */
public class BtsDrvSeatUpdateInfoResult extends BtsBaseAlertInfoObject {

    @SerializedName("scheme")
    public String scheme;

    @SerializedName("clear_car_limit")
    public int clearCarLimit;

    /**
     * Only 1 allows clearing the cached car-limit record.
     */
    public boolean canClearCarLimitCache() {
        return clearCarLimit == 1;
    }
}
