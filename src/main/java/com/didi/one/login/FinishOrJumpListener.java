/*
 * Callback contract with two notifications: a jump, and login finishing.
 */
package com.didi.one.login;

public interface FinishOrJumpListener {
    void goJump();

    void onLoginFinish();
}
