/*
 * Carries the outcome of a payment query and turns the integer status from the server into a
 * BtsPayStatus value.
 */
package com.didi.carmate.common.layer.biz.cashier.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.pay.model.BtsPayStatus;
import com.google.gson.annotations.SerializedName;

/**
 * 支付结果
 */
public class BtsPayResult extends BtsBaseObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("toast")
    public String toast;

    private int status;

    /**
     * Transient, so it is left out of serialization and out of Gson parsing; it only caches the
     * status last mapped by getStatus.
     */
    private transient BtsPayStatus payStatus = BtsPayStatus.PAY_CREATE;

    public transient int payLoopType = 0;

    public BtsPayStatus getStatus() {
        // Codes 0 to 4 map to create, fail, success, close and callback-fail. Any other code
        // leaves payStatus at its previous value, which stays PAY_CREATE until a known code has
        // been seen.
        switch (status) {
            case 0:
                payStatus = BtsPayStatus.PAY_CREATE;
                break;
            case 1:
                payStatus = BtsPayStatus.PAY_FAIL;
                break;
            case 2:
                payStatus = BtsPayStatus.PAY_SUCCESS;
                break;
            case 3:
                payStatus = BtsPayStatus.PAY_CLOSE;
                break;
            case 4:
                payStatus = BtsPayStatus.PAY_CALLBACK_FAIL;
                break;
        }
        return payStatus;
    }

    @Override
    public String toString() {
        return "BtsCheckOrderPayStatus [status=" + status + ", payStatus="
                + payStatus + "]";
    }
}
