/*
 * Stand-in for the unify-login SDK's log hook: the app may take the SDK's log lines.
 */
package com.didi.unifylogin.base.log;

public interface LogListener {
    void addLogWithTab(String message);
}
