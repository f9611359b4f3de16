/*
 * Stand-in for the payment SDK's DidiPrepayData request; this build starts no payment.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiPrepayData {

    public static class Param implements Serializable {
    }
}
