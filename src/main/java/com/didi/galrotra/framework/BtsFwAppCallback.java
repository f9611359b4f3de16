/*
 * Runs the framework's start-up work when the host Application is created. It publishes the
 * Application to AppContext and starts InitPool's app init. It applies a mock location only when
 * FwEnvironment.debugEnabled is set, and it exports BridgeAdapter to the hybrid engine under a
 * fixed name.
 */
package com.didi.galrotra.framework;

import android.app.Application;
import android.content.Context;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.framework.web.BridgeAdapter;
import com.didi.hotpatch.Hack;
import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.app.delegate.ApplicationDelegate;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Registered as an ApplicationDelegate under the alias "galrotra".
 */
@ServiceProvider(alias = "galrotra", value = ApplicationDelegate.class)
public class BtsFwAppCallback extends ApplicationDelegate {
    public BtsFwAppCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        Context context = application;
        // Assigned before initApp, so anything that call runs and that reads AppContext gets the
        // Application rather than null.
        AppContext.appContext = context;

        String tag = "BtsFwAppCallback";
        LogUtils2.info(tag, "App onCreate");

        InitPool.getInstance().initApp();

        // Debug environment.
        if (FwEnvironment.debugEnabled) {
            FwEnvironment.applyMockLocation(context.getApplicationContext());
        }
        // For onehybrid
        FusionEngine.export("BtsDidiBridgeAdapter", BridgeAdapter.class);
    }
}
