/*
 * Stand-in for the payment SDK's DidiPrepayData request; this build starts no payment.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiPrepayData {

    public static class Param implements Serializable {
        public String token;
        public String businessId;
        public int cardType;
        public String tag;
        public String comboType;
        public String sum;
    }
}
