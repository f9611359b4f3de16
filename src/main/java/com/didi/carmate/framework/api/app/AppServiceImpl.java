/*
 * Answers AppService for the module and is registered as its provider. The home activity class and
 * business switching come from the host's AppBridge, loaded from FrameworkServiceCache on each
 * call. shouldLogin reads the global sign-in state.
 */
package com.didi.carmate.framework.api.app;

import android.content.Context;

import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * AppService over the host bridge (AppBridge) and the sign-in state.
 */
@ServiceProvider(AppService.class)
public class AppServiceImpl implements AppService {

    @Override
    public Class<?> getHomeActivityClass() {
        // AppBridge is looked up again on every call rather than kept in a field.
        return FrameworkServiceCache.loadImpl(AppBridge.class).getActivityClass();
    }

    @Override
    public boolean shouldLogin(Context context) {
        // True exactly when LoginUtils reports that no user is signed in.
        return !LoginUtils.isLoggedIn();
    }

    @Override
    public void switchContext(Context context, String bizFrom) {
        FrameworkServiceCache.loadImpl(AppBridge.class).switchContext(context, bizFrom);
    }
}
