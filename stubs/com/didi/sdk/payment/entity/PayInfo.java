/*
 * Stand-in for the payment SDK's payment description; this build creates no payment.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;

public class PayInfo implements Serializable {

    /** One way to pay. */
    public static class Pay implements Serializable {
    }
}
