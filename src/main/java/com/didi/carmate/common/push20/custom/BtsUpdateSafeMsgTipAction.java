/*
 * Forwards a push carrying an order id and role to BtsEventCenter as a safe-message tip update,
 * passing empty strings for its two middle arguments, and reports false from handle.
 */
package com.didi.carmate.common.push20.custom;

import android.content.Context;

import com.didi.carmate.common.BtsEventCenter;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Update the safe message prompt
 */
public final class BtsUpdateSafeMsgTipAction extends BtsActionHandler<BtsUpdateSafeMsgTipAction.UpdateSafeMsgTipData> {

    @Override
    protected boolean handle(Context context, UpdateSafeMsgTipData data) {
        BtsEventCenter.getInstance().sendSafeMsgTip(data.orderId, "", "", data.role);
        return false;
    }

    /**
     * Gson and Serializable payload. role is a plain int, so a missing role field arrives as 0.
     */
    public static class UpdateSafeMsgTipData implements BtsGsonStruct, Serializable {

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("role")
        public int role;

    }
}
