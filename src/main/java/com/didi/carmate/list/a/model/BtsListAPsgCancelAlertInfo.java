/*
 * Gson model for a passenger cancel alert: an alert dialog and a histogram model, reported as type
 * 24.
 */
package com.didi.carmate.list.a.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsListAPsgCancelAlertInfo extends BtsListBaseObject {

    @SerializedName("cancel_alert")
    public BtsAlertInfo cancelAlert;

    @SerializedName("cancel_histogram")
    public BtsListAPsgPredictModel cancelHistogram;

    /**
     * True only when all three are absent. The inherited scheme counts as absent when null or "",
     * so scheme "" with both other fields null returns true.
     */
    public boolean isEmpty() {
        return cancelAlert == null && TextUtils.isEmpty(scheme) && cancelHistogram == null;
    }

    @Override
    public int getType() {
        return 24;
    }
}
