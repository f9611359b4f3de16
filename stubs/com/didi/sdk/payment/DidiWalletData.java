/*
 * Stand-in for the payment SDK's wallet request; this build opens no wallet.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiWalletData implements Serializable {
}
