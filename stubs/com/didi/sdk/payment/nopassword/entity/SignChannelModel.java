/*
 * Stand-in for the payment SDK's answer listing the no-password sign channels: only the result code.
 */
package com.didi.sdk.payment.nopassword.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class SignChannelModel extends RpcBase {
}
