/*
 * Stand-in for the unify-login SDK's environment hook.
 */
package com.didi.unifylogin.base.net;

public interface LoginNetModeListener {
    LoginEnvironment getDevMode();
}
