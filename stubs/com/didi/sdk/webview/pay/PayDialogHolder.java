// Stand-in for the pay web view's dialog holder (com.didi.sdk.webview.pay.PayDialogHolder): it
// keeps the app's verification hook; the stand-in pay shows no verification dialog.
package com.didi.sdk.webview.pay;

import com.didi.sdk.pay.service.PayVerifyComponentListener;

public final class PayDialogHolder {

    private static final PayDialogHolder INSTANCE = new PayDialogHolder();

    private PayVerifyComponentListener verifyListener;

    private PayDialogHolder() {
    }

    public static PayDialogHolder getInstance() {
        return INSTANCE;
    }

    public void setVerifyComphonentListener(PayVerifyComponentListener listener) {
        verifyListener = listener;
    }
}
