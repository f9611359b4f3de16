/*
 * Stand-in for the payment SDK's DidiCreditCardData request: who binds a card and from which country.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiCreditCardData {

    public static class Param implements Serializable {
        public String token;
        public String deviceId;
        public String suuid;
        public int bindType;
        /** The country of origin; "5" is Brazil, which asks for the CPF. */
        public String originId;
    }

    /** The outcome of a card screen. */
    public static class Result implements Serializable {
        /** 1 when the card was bound. */
        public int code;
    }
}
