/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (payment): nothing is paid here. pay() answers at once
 * as the SDK does when the user leaves the Alipay cashier without paying: resultStatus 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The result string of a payment the user left unpaid. */
    public static final String UNPAID = "resultStatus={6001};memo={Payment not completed};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID;
    }
}
