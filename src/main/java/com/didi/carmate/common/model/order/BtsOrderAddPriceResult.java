/*
 * Result of adding to an order's price: a success message and a BtsPayInfo price breakdown, on top
 * of whatever BtsBaseObject holds.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsOrderAddPriceResult extends BtsBaseObject {

    private static final long serialVersionUID = 1L;

    public BtsOrderAddPriceResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    // 加价成功提示文案
    @SerializedName("success_msg")
    public String successMsg;

    // 价格明细
    @SerializedName("price_detail")
    public BtsPayInfo priceDetail;

    /**
     * Prints only priceDetail; successMsg is left out of the text.
     */
    @Override
    public String toString() {
        return "BtsOrderAddPriceResult{" +
                "priceDetail=" + priceDetail +
                '}';
    }
}
