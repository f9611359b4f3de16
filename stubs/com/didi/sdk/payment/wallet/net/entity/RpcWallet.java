/*
 * Stand-in for the payment SDK's wallet entries answer: only the result code.
 */
package com.didi.sdk.payment.wallet.net.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class RpcWallet extends RpcBase {
}
