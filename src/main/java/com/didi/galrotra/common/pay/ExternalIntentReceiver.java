/*
 * Registered as an IntentListener under the external-intent alias, it closes the pay dialog when
 * an external intent returns with a matching scheme. It reads the scheme and host string extras,
 * not the intent's data URI.
 */
package com.didi.galrotra.common.pay;

import android.content.Intent;

import com.didi.galrotra.framework.api.receiver.IntentListener;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = IntentListener.class, alias = "com.xiaojukeji.action.EXTERNAL_INTENT")
public class ExternalIntentReceiver implements IntentListener {

    @Override
    public void onIntent(Intent intent) {
        if (intent != null) {
            String scheme = intent.getStringExtra("scheme");
            String host = intent.getStringExtra("host");
            // The first scheme matches with any host; the second also needs host alipay_pay_back.
            if ("didipasnger".equals(scheme)
                    || ("didiblord".equals(scheme)
                    && "alipay_pay_back".equals(host))) {
                BtsPayController.getInstance().dismissDialog();
            }
        }
    }
}
