/*
 * Stand-in for the payment SDK's sign status answer: status 0 pending, 1 signed, 2 failed, with
 * the text to show.
 */
package com.didi.sdk.payment.nopassword.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class SignStatus extends RpcBase {
    public int status;
    public String hintMsg;
}
