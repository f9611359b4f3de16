package com.didi.carmate.common.pay.model;

/**
 * Declared in the same order as the codes 0 to 4 that BtsPayResult.getStatus maps explicitly.
 */
public enum BtsPayStatus {
    PAY_CREATE,     //支付创建
    PAY_FAIL,       //支付失败
    PAY_SUCCESS,    //支付成功
    PAY_CLOSE,      //支付关闭(未付款关闭)
    PAY_CALLBACK_FAIL;     //支付回调失败（第三方的）
}
