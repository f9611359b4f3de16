/*
 * Hooks the engine into app start-up by queueing init and then preload on the engine's worker
 * thread, so the preload runs after initialization.
 */
package com.didi.weex;

import android.content.Context;

import com.didi.galrotra.framework.init.InitCallback;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(alias = "app", value = InitCallback.class)
public class BtsWeexInit implements InitCallback {

    @Override
    public void onInitTrigger(Context context) {

        BtsWeexEngine.getInstance(context).sendInitMessage();
        BtsWeexEngine.getInstance(context).sendPreloadMessage();
    }

    @Override
    public void onViewDestroy() {
        // do nothing
    }
}
