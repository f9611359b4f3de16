/*
 * Stand-in for the unify-login SDK's older singleton entry: the login token of the app's own
 * login store (empty when not logged in).
 */
package com.didi.unifylogin.api;

import com.didi.one.login.store.LoginStore;

public class UnifyLogin {
    private static final UnifyLogin INSTANCE = new UnifyLogin();

    public static UnifyLogin getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return LoginStore.getToken();
    }
}
