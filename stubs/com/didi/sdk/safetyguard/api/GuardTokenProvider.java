/*
 * Stand-in for the safety-guard SDK's token holder (com.didi.sdk.safetyguard.api.GuardTokenProvider):
 * the token its requests carry, the signed-in user's (LoginFacade), "" when nobody is signed in.
 */
package com.didi.sdk.safetyguard.api;

import com.didi.one.login.LoginFacade;

public class GuardTokenProvider {

    private static final GuardTokenProvider INSTANCE = new GuardTokenProvider();

    public static GuardTokenProvider getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        String token = LoginFacade.getToken();
        return token != null ? token : "";
    }
}
