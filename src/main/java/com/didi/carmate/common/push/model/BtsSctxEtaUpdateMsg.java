/*
 * Push message that carries only an order id, read from IM JSON under the order_id key, alongside
 * the fields it inherits.
 */
package com.didi.carmate.common.push.model;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsSctxEtaUpdateMsg extends BtsPushMsg {

    private static final long serialVersionUID = -4923930226887964658L;

    @SerializedName("order_id")
    public String orderId;

    /**
     * Returns a new parsed instance and leaves this one unchanged.
     */
    @Override
    public BtsPushMsg parseFromImJsonString(String jsonData) {
        return JsonUtils.fromJson(jsonData, BtsSctxEtaUpdateMsg.class);
    }

    public BtsSctxEtaUpdateMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
