/*
 * Stand-in for the payment SDK's answer with the public key ("exponent|modulus" in hex) that the
 * card data is encrypted with.
 */
package com.didi.sdk.payment.creditcard.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class PublicKeyInfo extends RpcBase {
    public String publicKey;
}
