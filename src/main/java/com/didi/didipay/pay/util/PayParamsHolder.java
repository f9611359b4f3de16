/*
 * Process-wide singleton holding the params of the open pay or password page and the sign, balance
 * and activity values that tracking reads. Both params setters write one slot, so setting one
 * replaces the other, and reset returns every field to its default.
 */
package com.didi.didipay.pay.util;

import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;

/**
 * 当前支付流程的参数: the params of the pay or password page now open, and the states the
 * cashier shows (sign, balance), which tracking reads. reset() when the page closes.
 */
public final class PayParamsHolder {

    private static final PayParamsHolder INSTANCE = new PayParamsHolder();

    /**
     * Holds either DDPSDKPayParams or DDPSDKVerifyPwdPageParams, whichever was set last; null
     * until set and after reset.
     */
    private AbsParams params;
    private String signStatus = "0";
    private String balanceStatus = "0";
    private String activityId = "";

    private PayParamsHolder() {
    }

    public static PayParamsHolder getInstance() {
        return INSTANCE;
    }

    public void setPayParams(DDPSDKPayParams payParams) {
        this.params = payParams;
    }

    public void setVerifyPwdParams(DDPSDKVerifyPwdPageParams verifyPwdParams) {
        this.params = verifyPwdParams;
    }

    public AbsParams getParams() {
        return params;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setBalanceStatus(String balanceStatus) {
        this.balanceStatus = balanceStatus;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /** "0" not offered, "1" offered and off, "2" on. */
    public String getDisplaySecretFreePay() {
        return signStatus;
    }

    public String getDisplayBalance() {
        return balanceStatus;
    }

    public String getDisplaySecretFreePayDiscount() {
        // Derived from the sign status: "2" gives "1", while "0", "1" or null give "0".
        return "2".equals(signStatus) ? "1" : "0";
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * The values set here mirror the field initializers, so a reset holder reads the same as a new
     * one.
     */
    public void reset() {
        params = null;
        signStatus = "0";
        balanceStatus = "0";
        activityId = "";
    }
}
