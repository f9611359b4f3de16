/*
 * Stand-in for the old WeChat SDK's answer type (com.tencent.mm.sdk.modelbase.BaseResp): the result
 * WeChat hands back to the app (pay, sign-in), with its error code and, for pay, the order facts.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /** errCode of a success. */
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
