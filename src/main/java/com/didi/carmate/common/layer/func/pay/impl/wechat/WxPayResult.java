package com.didi.carmate.common.layer.func.pay.impl.wechat;

/**
 * What WeChat answered for a payment. resultErr: 0 paid, -1 not signed, -2 cancelled, other
 * values failed.
 */
public class WxPayResult {

    public int errCode;
    public int resultErr;
    public String errMsg;
    public String openId;
    public String transaction;
}
