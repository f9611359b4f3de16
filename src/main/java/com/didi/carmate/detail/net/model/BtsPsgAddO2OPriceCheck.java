/*
 * Gson model for a passenger's add-price check. It extends BtsBaseAlertInfoObject with a title,
 * button text, a note and the increase config, plus the full order under order_info.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsPsgAddO2OPriceCheck extends BtsBaseAlertInfoObject {

    @SerializedName("order_info")
    public BtsOrderInfoModel orderInfo;

    public String title;

    @SerializedName("increase")
    public BtsAddPriceConfig increaseConfig;

    @SerializedName("note_info")
    public BtsRichInfo noteInfo;

    @SerializedName("button_text")
    public String button;

    public BtsPsgAddO2OPriceCheck() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
