/*
 * Declares a filter for the ON_THE_WAY action with scheme OneReceiver, authority galrotra and path
 * /ontheway, and forwards each received intent to the IntentListener service whose ServiceProvider
 * alias equals that action. The listener is resolved on first receipt and cached per receiver
 * instance. While none is found, each broadcast retries the lookup and logs an error.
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
 * 接收OneTheWay事件
 */
@IntentFilter(actions = IntentListener.ON_THE_WAY_ACTION,
        dataSchemes = "OneReceiver",
        dataAuthorities = {
                @DataAuthority("galrotra")
        }, dataPaths = {
        @DataPatternMatcherPart("/ontheway")
}
)
@ServiceProvider(value = DidiBroadcastReceiver.class, alias = "galrotra")
public class BtsFwOneTheWayReceiver extends DidiBroadcastReceiver {

    private IntentListener listener;

    public BtsFwOneTheWayReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onReceive(BusinessContext businessContext, Intent intent) {
        if (listener == null) {
            // The alias check reuses the filter's action constant, so a provider declared with
            // alias ON_THE_WAY_ACTION is chosen; if several match, the first one loaded wins.
            for (IntentListener item : ServiceLoader.load(IntentListener.class)) {
                ServiceProvider annotation = item.getClass().getAnnotation(ServiceProvider.class);
                if (IntentListener.ON_THE_WAY_ACTION.equals(annotation.alias())) {
                    listener = item;
                    break;
                }
            }
        }
        // Without a listener the intent is not delivered, and only an error is logged.
        if (listener != null) {
            listener.onIntent(intent);
        } else {
            LogUtils.error("BtsFwOneTheWayReceiver, @onReceive...mListener is null.");
        }
    }
}
