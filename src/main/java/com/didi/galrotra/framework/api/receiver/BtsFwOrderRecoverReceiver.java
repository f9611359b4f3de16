/*
 * Declares a filter for the ORDER_RECOVER action with scheme OneReceiver, authority galrotra and
 * path /recover, and passes each intent to the IntentListener service whose ServiceProvider alias
 * is ORDER_RECOVER_ACTION. The match is cached in this instance after the first successful lookup.
 * Broadcasts that arrive while no match exists trigger a new lookup and an error log.
 */
package com.didi.galrotra.framework.api.receiver;

import android.content.Intent;

import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.hotpatch.Hack;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DataAuthority;
import com.didi.sdk.app.DataPatternMatcherPart;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 接收订单恢复事件
 */
@IntentFilter(actions = IntentListener.ORDER_RECOVER_ACTION,
        dataSchemes = "OneReceiver",
        dataAuthorities = {
                @DataAuthority("galrotra")
        }, dataPaths = {
        @DataPatternMatcherPart("/recover")
}
)
@ServiceProvider(value = DidiBroadcastReceiver.class, alias = "galrotra")
public class BtsFwOrderRecoverReceiver extends DidiBroadcastReceiver {

    private IntentListener listener;

    public BtsFwOrderRecoverReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onReceive(BusinessContext businessContext, Intent intent) {
        if (listener == null) {
            // Scans providers in load order and keeps the first one whose alias equals
            // ORDER_RECOVER_ACTION; if none matches, the field stays null and the next broadcast
            // searches again.
            for (IntentListener item : ServiceLoader.load(IntentListener.class)) {
                ServiceProvider annotation = item.getClass().getAnnotation(ServiceProvider.class);
                if (IntentListener.ORDER_RECOVER_ACTION.equals(annotation.alias())) {
                    listener = item;
                    break;
                }
            }
        }
        // The intent is handed over unchanged and the businessContext is not used.
        if (listener != null) {
            listener.onIntent(intent);
        } else {
            LogUtils.error("BtsFwOrderRecoverReceiver, @onReceive...mListener is null.");
        }
    }
}
