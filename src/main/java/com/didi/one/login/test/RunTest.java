package com.didi.one.login.test;

/**
 * A hook for tests: the login page calls countDown each time a code-login answer has been
 * handled. Nothing in this tree waits on it, so it does nothing.
 */
public class RunTest {

    public static void countDown() {
    }
}
