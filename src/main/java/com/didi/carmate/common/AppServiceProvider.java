/*
 * Registered as the InitCallback under alias "app". On init it starts the location manager only
 * when a context is given and the flavor equals 2; getAppContext hands out the framework's
 * application context to other classes here.
 */
package com.didi.carmate.common;

import android.content.Context;

import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.InitCallback;
import com.didi.sdk.location.DIDILocationManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(alias = "app", value = InitCallback.class)
public class AppServiceProvider implements InitCallback {

    public AppServiceProvider() {

    }

    @Override
    public void onInitTrigger(Context context) {
        if (context != null && FwEnvironment.getFlavor() == 2) {
            DIDILocationManager.getInstance().init(context);
        }
    }

    @Override
    public void onViewDestroy() {

    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }
}
