package com.didi.one.login.net;

/**
 * Tells LoginAPI which environment the app runs against; Debug and Undefine pick the test URLs.
 */
public interface DevModeListener {

    enum LoginEnvironment {
        Debug, PreRelease, Release, Undefine
    }

    LoginEnvironment getDevMode();
}
