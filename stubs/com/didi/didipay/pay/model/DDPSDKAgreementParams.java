/*
 * Stand-in for the DiDi Pay cashier SDK's agreement parameters of a password page: the agreement
 * offered with it.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

public class DDPSDKAgreementParams implements Serializable {
    public String agreementTitle;
    public String agreementUrl;
}
