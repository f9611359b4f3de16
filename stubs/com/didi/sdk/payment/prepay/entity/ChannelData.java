/*
 * Stand-in for the payment SDK's prepay answer ChannelData: only the result code.
 */
package com.didi.sdk.payment.prepay.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class ChannelData extends RpcBase {
}
