/*
 * Receives broadcasts with the EXTERNAL_INTENT action and hands each intent to the IntentListener
 * service whose ServiceProvider alias equals that action string. The listener is looked up on the
 * first broadcast and cached in this instance. Until one is found, each broadcast repeats the
 * lookup and logs an error instead of delivering the intent.
 */
package com.didi.galrotra.framework.api.receiver;

import android.content.Intent;

import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.hotpatch.Hack;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 接收EXTERNAL_INTENT广播
 */
@IntentFilter(actions = IntentListener.EXTERNAL_INTENT_ACTION)
@ServiceProvider(value = DidiBroadcastReceiver.class, alias = "galrotra")
public class BtsFwAlipayReceiver extends DidiBroadcastReceiver {

    private IntentListener listener;

    public BtsFwAlipayReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onReceive(BusinessContext businessContext, Intent intent) {
        // The first loaded provider with a matching alias wins and later matches are ignored; once
        // a listener is cached, no lookup runs again.
        if (listener == null) {
            for (IntentListener item : ServiceLoader.load(IntentListener.class)) {
                ServiceProvider annotation = item.getClass().getAnnotation(ServiceProvider.class);
                if (IntentListener.EXTERNAL_INTENT_ACTION.equals(annotation.alias())) {
                    listener = item;
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onIntent(intent);
        } else {
            LogUtils.error("BtsFwAlipayReceiver, @onReceive...mListener is null.");
        }
    }
}
