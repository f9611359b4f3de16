/*
 * Gson model returned after an invite. It extends BtsBaseAlertInfoObject with invite info, an
 * order id, confirm parameters, an im_srt string and a rider count.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsInviteResult extends BtsBaseAlertInfoObject {

    @SerializedName("invite_info")
    public BtsPreOrderInfo inviteInfo;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("confirm_params")
    public String confirmParams;

    @SerializedName("im_srt")
    public String imSrt;

    /**
     * Has no annotation, so it is read from the JSON key "num".
     */
    public int num; // 乘车人数

    // 是否已有订单在当前路线中？
    @Nullable
    public transient String existOrderId;
    public transient String routeId;

    public BtsInviteResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
