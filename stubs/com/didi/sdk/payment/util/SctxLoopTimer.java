/*
 * Stand-in for the payment SDK's holder of the pay server's host; the RPC library sends every
 * request to the local backend whatever the host.
 */
package com.didi.sdk.payment.util;

public final class SctxLoopTimer {

    public static final String PAY_HOST = "http://127.0.0.1:8080";

    private SctxLoopTimer() {
    }
}
