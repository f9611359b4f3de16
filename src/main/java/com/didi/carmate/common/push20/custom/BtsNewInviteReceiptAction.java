/*
 * Push action that sends an invite receipt request built from the payload's order_id and
 * invite_id. It returns true right away, without waiting for the response.
 */
package com.didi.carmate.common.push20.custom;

import android.content.Context;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.push.request.InviteReceiptRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BtsNewInviteReceiptAction extends BtsActionHandler<BtsNewInviteReceiptAction.NewInviteReceiptData> {

    @Override
    protected boolean handle(Context context, NewInviteReceiptData data) {
        // The anonymous callback overrides none of its methods, so the request's outcome is not
        // acted on here.
        Logger.net().request(new InviteReceiptRequest(data.orderId, data.inviteId), new BtsNetCallback<BtsBaseObject>() {
        });
        return true;
    }

    public static class NewInviteReceiptData implements BtsGsonStruct, Serializable {

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("invite_id")
        public String inviteId;

    }

}
