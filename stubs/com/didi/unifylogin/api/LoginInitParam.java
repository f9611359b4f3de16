/*
 * Stand-in for the unify-login SDK's start settings: the login type and the app's hooks.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.base.log.LogListener;
import com.didi.unifylogin.base.net.LoginNetModeListener;
import com.didi.unifylogin.listener.LoginListeners;

public class LoginInitParam {
    public final int loginType;
    public LoginListeners.GlobalizationListener globalizationListener;
    public LoginListeners.LocationListener locationListener;
    public LoginNetModeListener netModeListener;
    public LoginListeners.WebViewListener webViewListener;
    public LogListener logListener;

    public LoginInitParam(int loginType) {
        this.loginType = loginType;
    }
}
