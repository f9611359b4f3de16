package com.didi.carmate.detail.func.safety.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Response to the safety alert request. misAlert is filled from the "mis_alert" JSON field, and
 * errMsg comes from the base object.
 */
public class BtsSafetyAlert extends BtsBaseObject {

    @SerializedName("mis_alert")
    public int misAlert;

    @Override
    public String toString() {
        return ReusableStringBuilder
                .getInstance()
                .append("BtsSafetyAlert [misAlert=")
                .append(misAlert)
                .append(", errmsg=")
                .append(errMsg)
                .append("]")
                .toString();
    }
}
