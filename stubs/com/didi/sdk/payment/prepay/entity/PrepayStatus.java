/*
 * Stand-in for the payment SDK's prepay answer PrepayStatus: only the result code.
 */
package com.didi.sdk.payment.prepay.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class PrepayStatus extends RpcBase {
}
