package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to the check made before a route is added: whether one more may be added.
 */
public class BtsAddrAddCheckResult extends BtsBaseAlertInfoObject {

    @SerializedName("can_add")
    public int canAdd;

    public boolean canAdd() {
        return canAdd == 1;
    }
}
