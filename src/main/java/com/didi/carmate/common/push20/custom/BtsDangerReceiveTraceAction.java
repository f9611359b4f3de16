/*
 * Push action that only sends the beat_onroute_API_sw tracking event with the payload's order_id
 * and ana_params, the same event the safe-center push sends on a route error. It always returns
 * true.
 */
package com.didi.carmate.common.push20.custom;

import android.content.Context;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BtsDangerReceiveTraceAction extends BtsActionHandler<BtsDangerReceiveTraceAction.DangerReceiveTraceData> {

    @Override
    protected boolean handle(Context context, DangerReceiveTraceData data) {
        Logger.tracker().event("beat_onroute_API_sw").put("order_id", data.orderId).
                put("ana_params", data.anaParams).send();
        return true;
    }

    public static class DangerReceiveTraceData implements BtsGsonStruct, Serializable {

        @SerializedName("ana_params")
        public String anaParams;

        @SerializedName("order_id")
        public String orderId;

    }

}
