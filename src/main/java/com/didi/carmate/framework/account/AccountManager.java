package com.didi.carmate.framework.account;

import com.didi.one.login.LoginFacade;

/**
 * The user's account as the carpool pages see it: signed in or not, from the app's sign-in.
 */
public final class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return LoginFacade.isLoginNow();
    }
}
