/*
 * Supplies the login check for order recovery: it registers the inherited token listener, then
 * sends the recovery request right away only when a user is already logged in.
 */
package com.didi.sdk.recover;

import android.support.annotation.Keep;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 拉起app的时候恢复订单回调函数
 * 
 * @see ActivityDelegate
 */
@Keep
@ServiceProvider(value = ActivityDelegate.class, alias = "framework")
public class RecoverActivityCallback extends AbsRecoverActivityCallback {

    @Override
    protected void judgeLoginState() {
        // Registered in both branches, before the login state is read.
        LoginFacade.addKDTokenListener(tokenListener);
        if (LoginFacade.isLoginNow()) {
            log.debug("already login...");
            sendOrderRecoverRequest();
        } else {
            log.debug("not login");
        }
    }
}
