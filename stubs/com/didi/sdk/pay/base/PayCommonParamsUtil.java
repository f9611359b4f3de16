// Stand-in for the pay SDK's common-parameter holder (com.didi.sdk.pay.base.PayCommonParamsUtil):
// it keeps the app's parameter source and answers that the pay SDK runs against no test server.
package com.didi.sdk.pay.base;

import com.didi.sdk.pay.service.PayCommonParamsProxy;

public final class PayCommonParamsUtil {

    private static final PayCommonParamsUtil INSTANCE = new PayCommonParamsUtil();

    private PayCommonParamsProxy proxy;

    private PayCommonParamsUtil() {
    }

    public static PayCommonParamsUtil getInstance() {
        return INSTANCE;
    }

    public void setCommonParamsProxy(PayCommonParamsProxy proxy) {
        this.proxy = proxy;
    }

    public boolean isTestNow() {
        return false;
    }
}
