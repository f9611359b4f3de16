/*
 * Stand-in for the login SDK's trace-log hook: the app may take the SDK's log lines.
 */
package com.didi.one.login.log;

public interface TraceLogListener {
    void addLogWithTab(String message);
}
