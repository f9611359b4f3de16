/*
 * Declares a single two-string test, check(p, v), that returns a boolean.
 */
package com.didi.galrotra.framework.api.app.lifecycle;

public interface PairChecker {

    boolean check(String p, String v);
}
