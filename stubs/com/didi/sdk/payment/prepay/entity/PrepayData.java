/*
 * Stand-in for the payment SDK's prepay answer PrepayData: only the result code.
 */
package com.didi.sdk.payment.prepay.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class PrepayData extends RpcBase {
}
