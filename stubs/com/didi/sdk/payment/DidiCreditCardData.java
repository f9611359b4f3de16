/*
 * Stand-in for the payment SDK's DidiCreditCardData request; this build starts no payment.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiCreditCardData {

    public static class Param implements Serializable {
    }

    /** The outcome of a card screen. */
    public static class Result implements Serializable {
    }
}
