package com.didi.sdk.push;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.push.http.UploadPushId;

/**
 * Follows the login for the push side. initPush registers once per process; after each sign-in the
 * push id is reported again, so that it is bound to the new account. loginOutNotify is the hook
 * for sign-out; the base keeps the push id as it is.
 */
public abstract class BaseDPushHelper {

    private boolean inited;

    public synchronized void initPush(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        final Context appContext = context.getApplicationContext();
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                loginSuccessNotify(appContext);
            }

            @Override
            public void onFail() {
            }
        });
    }

    protected void loginSuccessNotify(Context context) {
        UploadPushId.upload(context);
    }

    protected void loginOutNotify(Context context) {
    }
}
