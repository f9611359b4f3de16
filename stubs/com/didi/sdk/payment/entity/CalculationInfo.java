/*
 * Stand-in for the payment SDK's fare calculation request; this build calculates no fare.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;

public class CalculationInfo implements Serializable {
}
