/*
 * Stand-in for the unify-login SDK's environments.
 */
package com.didi.unifylogin.base.net;

public enum LoginEnvironment {
    DEBUG, PRE_RELEASE, RELEASE
}
