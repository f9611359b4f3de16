/*
 * Stand-in for the payment SDK's answer type RpcCoupons (available coupons): only the result code, as the payment
 * stand-in never answers with a payment.
 */
package com.didi.sdk.payment.net.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class RpcCoupons extends RpcBase {
}
