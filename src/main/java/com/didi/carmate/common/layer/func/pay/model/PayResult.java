package com.didi.carmate.common.layer.func.pay.model;

/**
 * The outcome of paying on a channel. resultErr 0 is paid; any other value is not (the cashier
 * then asks the server again and reloads the pay info).
 */
public class PayResult {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;

    public int resultErr = RESULT_FAIL;

    public String errMsg;

    /** A sign's answer: 0 signed, with the channel's sign status as json in resultData. */
    public int resultCode = RESULT_FAIL;

    public String resultData;

    public PayResult() {
    }

    public PayResult(int resultErr) {
        this.resultErr = resultErr;
    }
}
