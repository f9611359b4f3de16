/*
 * Stand-in for the DiDi Pay cashier SDK's model PayLoadState (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

public enum PayLoadState {
    NORMAL, LOADING
}
