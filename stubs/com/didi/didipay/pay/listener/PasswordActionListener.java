/*
 * Stand-in for the DiDi Pay cashier SDK's password page listener.
 */
package com.didi.didipay.pay.listener;

public interface PasswordActionListener {
    void onPasswordEntered(String password);

    void onForgotPassword();

    void onBackClick();
}
