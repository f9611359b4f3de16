package com.didi.didipay.pay;

/**
 * The host's IBizParam as the QR-code pay reads it (see UserManager).
 */
public final class BizParamHolder {

    private BizParamHolder() {
    }

    public static IBizParam getBizParam() {
        return UserManager.getBizParam();
    }
}
