/*
 * Stand-in for the unify-login SDK's start settings of its newer entry (LoginFacade): the login
 * type the app signs in as.
 */
package com.didi.unifylogin.api;

public class LoginConfig {
    public final int loginType;

    public LoginConfig(int loginType) {
        this.loginType = loginType;
    }
}
