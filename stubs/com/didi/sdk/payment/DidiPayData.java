/*
 * Stand-in for the payment SDK's DidiPayData request; this build starts no payment.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiPayData {

    public static class Param implements Serializable {
        public String deviceId;
    }
}
