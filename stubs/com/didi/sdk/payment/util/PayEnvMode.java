/*
 * Stand-in for the payment SDK's environment mode: online unless a test mode is set.
 */
package com.didi.sdk.payment.util;

public class PayEnvMode {
    public static final int onlineMode = 0;
    public static final int testMode = 1;

    public static int currentMode = onlineMode;
}
